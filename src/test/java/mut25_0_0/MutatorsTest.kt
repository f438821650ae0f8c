/*
 * Drives the mutators MutItemTrainingRoot, MutItemTutorialRoot and MutOd the way the host does:
 * write one item.xml into a temporary folder, wrap that folder as the workspace, call mutate, then
 * read the file back. Most tests go through migrate, which builds the item and compares only the
 * root meta's content. Other tests check that unchanged input stays byte-for-byte and that a
 * missing srcUri creates no file.
 */
package mut25_0_0

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.IMutatorKt
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class MutatorsTest {

    /**
     * TemporaryFolder gives each test a fresh folder, so one test's item.xml never reaches
     * another.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** Runs the mutator on one item file as the host does, and returns the file's text after. */
    private fun run(mutator: IMutatorKt, text: String, srcUri: String = "item.xml"): String {
        // The text always goes to item.xml whatever srcUri is, so another srcUri points the
        // mutator at a file that does not exist.
        File(tmp.root, "item.xml").writeText(text)
        val wsp = IHWorkspace(tmp.root)
        mutator.mutate(srcUri, StreamHandler(wsp), KtMutator(), wsp)
        return File(tmp.root, "item.xml").readText()
    }

    /**
     * For root "tutorialRoot" this gives
     * <dk:tutorialRoot><dk:tutorialRootM>meta</dk:tutorialRootM></dk:tutorialRoot> inside sc:item.
     */
    private fun item(root: String, meta: String) =
        """<sc:item xmlns:sc="$SC_NS" xmlns:sp="$SP_NS" xmlns:dk="$DK_NS"><dk:$root><dk:${root}M>$meta</dk:${root}M></dk:$root></sc:item>"""

    /** The root meta's content after the mutator ran on an item holding `meta`. */
    private fun migrate(mutator: IMutatorKt, root: String, meta: String) =
        run(mutator, item(root, meta)).substringAfter("<dk:${root}M>").substringBefore("</dk:${root}M>")

    private val filter = "<sp:contentFilter><f/></sp:contentFilter>"

    @Test
    fun trainingRoot() {
        // The version text gets wrapped in dk:paraSimple and sc:para, and the top-level filter is
        // copied into all three settings blocks. settingsTrainee is created, and sp:sol splits
        // into solExercise and solQuiz.
        assertEquals(
            "<sp:info><dk:rootM><sp:version><dk:paraSimple><sc:para>1.0</sc:para></dk:paraSimple></sp:version></dk:rootM></sp:info>" +
                "<sp:settingsDiap>$filter<sp:solExercise>s</sp:solExercise><sp:solQuiz>s</sp:solQuiz></sp:settingsDiap>" +
                "<sp:settingsTrainee>$filter</sp:settingsTrainee><sp:settingsTrainer>$filter<t/></sp:settingsTrainer><sp:conditions/>",
            migrate(MutItemTrainingRoot(), "trainingRoot",
                "<sp:info><dk:rootM><sp:version>1.0</sp:version></dk:rootM></sp:info>$filter" +
                    "<sp:settingsDiap><sp:sol>s</sp:sol></sp:settingsDiap><sp:settingsTrainer><t/></sp:settingsTrainer><sp:conditions/>"))
    }

    @Test
    fun tutorialRoot() {
        // The loose filter moves into a new sp:settings placed before sp:conditions.
        assertEquals("<sp:settings>$filter</sp:settings><sp:conditions/><sp:variables/>",
            migrate(MutItemTutorialRoot(), "tutorialRoot", "$filter<sp:conditions/><sp:variables/>"))
    }

    @Test
    fun infoFieldsChangesAreSaved() {
        // An sp:info holding only an empty dk:rootM is dropped entirely.
        assertEquals("<sp:conditions/>",
            migrate(MutItemTutorialRoot(), "tutorialRoot", "<sp:info><dk:rootM/></sp:info><sp:conditions/>"))
        assertEquals("<sp:info><dk:rootM><sp:version><dk:paraSimple><sc:para>2</sc:para></dk:paraSimple></sp:version></dk:rootM>" +
                "<dk:rootM><sp:date/></dk:rootM></sp:info>",
            migrate(MutItemTutorialRoot(), "tutorialRoot",
                "<sp:info><dk:rootM><sp:version>2</sp:version></dk:rootM><dk:rootM><sp:date/></dk:rootM></sp:info>"))
    }

    @Test
    fun nothingToMigrateIsNotWritten() {
        // Equality with this exact text, spacing and newline included, is what shows the file was
        // not rewritten.
        val text = item("tutorialRoot", "<sp:info><dk:rootM><sp:version/></dk:rootM></sp:info>  <sp:settings/>\n")
        assertEquals(text, run(MutItemTutorialRoot(), text))
        assertEquals(text, run(MutItemTrainingRoot(), text, "missing.xml"))
        assertFalse(File(tmp.root, "missing.xml").exists())
    }

    @Test
    fun openDocumentMeta() {
        // The child b gets xmlns="" so it stays out of the default namespace that openDocument now
        // carries.
        assertEquals("""<openDocument a="1" xmlns="urn:sfm"><b xmlns="">t</b></openDocument>""",
            run(MutOd(), """<meta xmlns:sfm="urn:sfm"><sfm:openDocument a="1"><b>t</b></sfm:openDocument></meta>""")
                .substringAfter("<meta xmlns:sfm=\"urn:sfm\">").substringBefore("</meta>"))
        val text = "<meta xmlns:sfm=\"urn:sfm\"> <sfm:other/></meta>"
        assertEquals(text, run(MutOd(), text))
    }
}
