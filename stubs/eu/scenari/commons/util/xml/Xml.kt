// Stand-in for the host's XML helpers, not their code: only what the mutators use.
package eu.scenari.commons.util.xml

import org.w3c.dom.Element
import org.w3c.dom.Node

private fun Node?.orNextElt(): Element? {
    var node = this
    while (node != null && node !is Element) node = node.nextSibling
    return node as Element?
}

/** The first child element, or null. */
val Element.firstElt: Element?
    get() = firstChild.orNextElt()

private val Element.nextElt: Element?
    get() = nextSibling.orNextElt()

/** The first child element with that local name and namespace, or null. */
fun Element.firstElt(localName: String, ns: String?): Element? {
    var elt = firstElt
    while (elt != null && (elt.localName != localName || elt.namespaceURI != ns)) elt = elt.nextElt
    return elt
}

fun Element.ofChildrenElt(block: (Element) -> Unit) {
    var elt = firstElt
    while (elt != null) {
        val next = elt.nextElt
        block(elt)
        elt = next
    }
}

/** Each element below, in document order; each next one is found before the block runs. */
fun Element.ofDescendantsElt(block: (Element) -> Unit): Unit = ofChildrenElt {
    block(it)
    it.ofDescendantsElt(block)
}
