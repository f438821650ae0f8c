// Stand-in for the host's DOM, not its code: Xerces' DOM with the helpers the mutators use.
package eu.scenari.xml.xalan.stree

import eu.scenari.commons.util.xml.firstElt
import org.apache.xerces.dom.CoreDocumentImpl
import org.apache.xerces.dom.DocumentImpl
import org.apache.xerces.dom.ElementNSImpl
import org.w3c.dom.Element
import org.w3c.dom.Node

/** The parser's document class: its elements are ElementImplWithNS. */
class DocumentImplWithNS : DocumentImpl() {
    override fun createElementNS(ns: String?, qName: String, localName: String?): Element =
        ElementImplWithNS(this, ns, qName, localName)
}

class ElementImplWithNS(doc: CoreDocumentImpl, ns: String?, qName: String, localName: String?) :
    ElementNSImpl(doc, ns, qName, localName) {

    /** Renames this element in place. */
    fun renameInternal(qName: String, localName: String, ns: String?) {
        name = qName
        this.localName = localName
        namespaceURI = ns
    }
}

private fun ElementImplWithNS.newElt(localName: String, qName: String, ns: String?) =
    ElementImplWithNS(ownerDocument as CoreDocumentImpl, ns, qName, localName)

/** Appends a new child element and runs the block on it. */
fun ElementImplWithNS.elt(localName: String, qName: String, ns: String?, block: ElementImplWithNS.() -> Unit) =
    newElt(localName, qName, ns).also { appendChild(it) }.apply(block)

/** The existing child element of that name, or a new one inserted before `before`, then the block on it. */
fun ElementImplWithNS.eltOnlyOneBefore(localName: String, qName: String, ns: String?, before: Node?, block: ElementImplWithNS.() -> Unit) =
    ((firstElt(localName, ns) ?: insertBefore(newElt(localName, qName, ns), before)) as ElementImplWithNS).apply(block)

fun ElementImplWithNS.txt(text: String) {
    appendChild(ownerDocument.createTextNode(text))
}
