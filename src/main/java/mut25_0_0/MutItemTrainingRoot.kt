/*
 * Upgrades a trainingRoot item's DOM. It first runs the shared rootInfoFields and
 * rootContentFilter steps. Then, under trainingRootM, it splits the first sp:sol of settingsDiap
 * and of settingsTrainee into a solExercise copy followed by the renamed solQuiz. The updated flag
 * is OR-ed across every step, so a change from any of them leads to one mutateStream call at the
 * end, and nothing is passed on when no step changed the document.
 */
package mut25_0_0

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.IMutatorKt
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler
import eu.scenari.commons.util.xml.firstElt
import eu.scenari.xml.xalan.stree.ElementImplWithNS

/**
 * Mutation : trainingRoot
 */
class MutItemTrainingRoot() : IMutatorKt{

    override fun mutate(srcUri: String, stream: StreamHandler, mutator: KtMutator, wsp: IHWorkspace) {
        val doc = stream.getDom(srcUri) ?: return
        var updated = rootInfoFields(doc)

        // The || keeps a true from rootInfoFields, and rootContentFilter sits on its left so it
        // always runs instead of being short-circuited.
        updated = rootContentFilter(doc, "trainingRoot", TRAININGROOT_SETTINGS_LIST, TRAININGROOT_INSERT_POINTS) || updated

        // The !! makes a trainingRoot child of the document element a precondition; without one
        // this throws NullPointerException after the shared steps have already edited the DOM.
        val root = doc.documentElement?.firstElt("trainingRoot", DK_NS)!!

        // Split sol into solQuiz and a copy renamed solExercise
        root.firstElt("trainingRootM", DK_NS)
                ?.let { trainingRootM ->
                    trainingRootM.firstElt("settingsDiap", SP_NS)
                            ?.let { settingsDiap ->
                                settingsDiap.firstElt("sol", SP_NS)
                                        ?.let { sol ->
                                            (sol as? ElementImplWithNS)?.renameInternal("sp:solQuiz", "solQuiz", SP_NS)
                                            // Cloning after the rename means the copy starts as an
                                            // sp:solQuiz with all its children. Inserted before
                                            // the original and then renamed, it yields solExercise
                                            // followed by solQuiz in document order.
                                            val newSol = sol.cloneNode(true)
                                            sol.parentNode.insertBefore(newSol, sol)
                                            (newSol as? ElementImplWithNS)?.renameInternal("sp:solExercise", "solExercise", SP_NS)
                                            updated = true
                                        }
                            }
                }

        // Split sol into solQuiz and a copy renamed solExercise
        root.firstElt("trainingRootM", DK_NS)
                ?.let { trainingRootM ->
                    trainingRootM.firstElt("settingsTrainee", SP_NS)
                            ?.let { settingsTrainee ->
                                settingsTrainee.firstElt("sol", SP_NS)
                                        ?.let { sol ->
                                            (sol as? ElementImplWithNS)?.renameInternal("sp:solQuiz", "solQuiz", SP_NS)
                                            // Same split for settingsTrainee; settingsTrainer,
                                            // although listed in TRAININGROOT_SETTINGS_LIST, gets
                                            // no sol split.
                                            val newSol = sol.cloneNode(true)
                                            sol.parentNode.insertBefore(newSol, sol)
                                            (newSol as? ElementImplWithNS)?.renameInternal("sp:solExercise", "solExercise", SP_NS)
                                            updated = true
                                        }
                            }
                }

        if (updated) {
            stream.mutateStream(mutator, null, doc, wsp)
        }
    }

}
