/*
 * Upgrades a tutorialRoot item by running only the shared rootInfoFields and rootContentFilter
 * steps with the tutorialRoot lists, then hands the DOM to mutateStream when either step reported
 * a change.
 */
package mut25_0_0

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.IMutatorKt
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler

/**
 * Mutation : tutorialRoot
 */
class MutItemTutorialRoot() : IMutatorKt{

    override fun mutate(srcUri: String, stream: StreamHandler, mutator: KtMutator, wsp: IHWorkspace) {
        val doc = stream.getDom(srcUri) ?: return
        var updated = rootInfoFields(doc)

        updated = rootContentFilter(doc, "tutorialRoot", TUTORIALROOT_SETTINGS_LIST, TUTORIALROOT_INSERT_POINTS) || updated

        if (updated) {
            stream.mutateStream(mutator, null, doc, wsp)
        }
    }

}
