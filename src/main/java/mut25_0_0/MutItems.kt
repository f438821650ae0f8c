/*
 * Shared constants and DOM edits for the item mutators: namespace URIs, per-root lists of settings
 * element names with fallback insert points, and three edits. rootContentFilter moves a root's
 * sp:contentFilter into each settings element. rootInfoFields wraps rootM text fields in
 * dk:paraSimple/sc:para. The first two only edit the given Document and return whether they
 * changed it, leaving the save to the caller. renameFileMeta loads, edits and saves through
 * mutateStream on its own.
 */
package mut25_0_0

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler
import eu.scenari.commons.util.xml.firstElt
import eu.scenari.commons.util.xml.ofChildrenElt
import eu.scenari.commons.util.xml.ofDescendantsElt
import eu.scenari.xml.xalan.stree.ElementImplWithNS
import eu.scenari.xml.xalan.stree.elt
import eu.scenari.xml.xalan.stree.eltOnlyOneBefore
import eu.scenari.xml.xalan.stree.txt
import org.w3c.dom.Document
import org.w3c.dom.Element

const val SC_NS = "http://www.utc.fr/ics/scenari/v3/core"
const val SP_NS = "http://www.utc.fr/ics/scenari/v3/primitive"
const val DK_NS = "kelis.fr:dokiel"

/**
 * Settings lists give, in document order, the sp: elements that receive the content filter;
 * insert-point lists name sp: siblings used as insertion references when no later settings element
 * is present.
 */
val GUIDEROOT_SETTINGS_LIST = listOf("settingsWeb", "settingsPrint")
val GUIDEROOT_INSERT_POINTS = listOf("conditions", "variables")

val REFDOCROOT_SETTINGS_LIST = listOf("settings")
val REFDOCROOT_INSERT_POINTS = listOf("questionnaire", "conditions", "variables")

val TRAININGROOT_SETTINGS_LIST = listOf("settingsDiap", "settingsTrainee", "settingsTrainer")
val TRAININGROOT_INSERT_POINTS = listOf("conditions", "variables")

val TUTORIALROOT_SETTINGS_LIST = listOf("settings")
val TUTORIALROOT_INSERT_POINTS = listOf("conditions", "variables")

/**
 * Only direct children of the document element whose localName matches rootName are handled.
 * Returns true as soon as a contentFilter is found under the meta element.
 */
internal fun rootContentFilter(doc: Document, rootName: String, settingsList: List<String>, insertPoints: List<String>) : Boolean {
    var updated = false
    // Move contentFilter into each settings element (copies after the first one)
    doc.documentElement.ofChildrenElt { root ->
        if (root.localName === rootName) {
            root.firstElt("${rootName}M", DK_NS)
                    ?.let { rootMeta ->
                        rootMeta.firstElt("contentFilter", SP_NS)
                                ?.let { contentFilter ->
                                    updated = true
                                    // The first settings element receives the original
                                    // contentFilter node itself, moved; each later one gets a deep
                                    // clone, so the filter ends up once per settings element.
                                    var inserted = false
                                    settingsList.forEach { setting ->
                                        var insertPoint: Element? = null
                                        // Candidates: settings following the current one, then the insert points
                                        settingsList.toMutableList()
                                                .apply {
                                                    // Drops every entry up to and including the current
                                                    // setting. With [settingsDiap, settingsTrainee,
                                                    // settingsTrainer] and setting settingsTrainee,
                                                    // settingsDiap is removed, settingsTrainee is
                                                    // removed and flips currentFound, and
                                                    // settingsTrainer stays. After addAll the candidates
                                                    // are [settingsTrainer, conditions, variables].
                                                    var currentFound = false
                                                    with(iterator()) {
                                                        forEach {
                                                            if (!currentFound) remove()
                                                            if (it === setting) currentFound = true
                                                        }
                                                    }
                                                }
                                                .apply {
                                                    addAll(insertPoints)
                                                }
                                                .forEach { point ->
                                                    if (insertPoint == null) {
                                                        // Keeps the first candidate actually present under
                                                        // the meta element; if none exists, insertPoint
                                                        // stays null.
                                                        insertPoint = rootMeta.firstElt(point, SP_NS)
                                                    }
                                                }
                                        (rootMeta as? ElementImplWithNS)?.eltOnlyOneBefore(setting, "sp:$setting", SP_NS, insertPoint) {
                                            if (inserted) {
                                                // Inserting before firstElt makes the filter the
                                                // first child element of the settings element.
                                                this.insertBefore(contentFilter.cloneNode(true), this.firstElt)
                                            } else {
                                                this.insertBefore(contentFilter, this.firstElt)
                                            }
                                            inserted = true
                                        }
                                    }
                                }
                    }
        }
    }
    return updated
}

/**
 * Walks every descendant, not just direct children. Returns true if any field was converted or an
 * empty rootM's parent was removed.
 */
internal fun rootInfoFields(doc: Document) : Boolean {
    var updated = false
    doc.documentElement.ofDescendantsElt { elt ->
        // Convert rootM text fields to paraSimple, drop an empty rootM's parent
        if (elt.localName === "rootM") {
            // Each stringToParaSimple call stands on the left of || so all four fields are
            // converted even after one has reported a change.
            if (elt.hasChildNodes()) {
                updated = elt.stringToParaSimple("version") || updated
                updated = elt.stringToParaSimple("date") || updated
                updated = elt.stringToParaSimple("editor") || updated
                updated = elt.stringToParaSimple("copyright") || updated
            } else {
                // A rootM with no child nodes at all, text included, causes its parent element,
                // not rootM itself, to be detached from the grandparent.
                with (elt.parentNode) {
                    this.parentNode.removeChild(this)
                }
                updated = true
            }
        }
    }
    return updated
}

/**
 * Matches on nodeName, the prefixed qualified name, so oldName must carry the prefix as written,
 * e.g. sfm:openDocument. The new local name is the part of newName after its first colon, or all
 * of newName when it has none, so openDocument stays openDocument.
 */
internal fun renameFileMeta(oldName: String, newName: String, srcUri: String, stream: StreamHandler, mutator: KtMutator, wsp: IHWorkspace) {
    val doc = stream.getDom(srcUri) ?: return
    var updated = false
    // Rename each oldName element in place, the document element included, keeping its namespace
    val rename = { elt: Element ->
        if (elt.nodeName == oldName) {
            (elt as? ElementImplWithNS)?.renameInternal(newName, newName.substringAfter(':'), elt.namespaceURI)
            updated = true
        }
    }
    rename(doc.documentElement)
    doc.documentElement.ofDescendantsElt(rename)
    if (updated) {
        stream.mutateStream(mutator, null, doc, wsp)
    }
}

/**
 * Returns true only when the first lName child in SP_NS exists and has non-empty text. Example: an
 * sp:version holding 1.2 is emptied and then gets a dk:paraSimple containing an sc:para with the
 * text 1.2, built through elt and txt.
 */
private fun Element.stringToParaSimple(lName: String) : Boolean {
    var updated = false
    firstElt(lName, SP_NS)
            ?.let { child ->
                if (child.textContent != "") {
                    updated = true
                    // The text is captured before textContent is set to null, which removes the
                    // child's existing content.
                    val text = child.textContent
                    child.textContent = null
                    (child as? ElementImplWithNS)?.elt("paraSimple", "dk:paraSimple", DK_NS) {
                        this.elt("para", "sc:para", SC_NS) {
                            this.txt(text!!)
                        }
                    }
                }
            }
    return updated
}
