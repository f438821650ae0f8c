/*
 * Renames the sfm:openDocument meta element to an unprefixed openDocument through renameFileMeta,
 * which keeps the element's namespace and saves only when a rename happened.
 */
package mut25_0_0

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.IMutatorKt
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler

/**
 * Mutation : Renommer la méta odt OpenDocument
 * <sfm:openDocument> ==> <openDocument>
 */
class MutOd() : IMutatorKt{

    override fun mutate(srcUri: String, stream: StreamHandler, mutator: KtMutator, wsp: IHWorkspace) {
        renameFileMeta( "sfm:openDocument", "openDocument", srcUri, stream, mutator, wsp)
    }

}
