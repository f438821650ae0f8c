// Stand-in for the host's mutator types, not its code: only what the mutators use.
package com.scenari.m.bdp.module.mut

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.save.StreamHandler

interface IMutatorKt {
    fun mutate(srcUri: String, stream: StreamHandler, mutator: KtMutator, wsp: IHWorkspace)
}

class KtMutator
