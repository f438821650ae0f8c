// Stand-in for the host's item streams, not its code: reads and writes the items' XML files.
package com.scenari.m.bdp.module.save

import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.KtMutator
import eu.scenari.xml.xalan.stree.DocumentImplWithNS
import org.apache.xerces.parsers.DOMParser
import org.w3c.dom.Document
import java.io.File
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class StreamHandler(private val wsp: IHWorkspace) {

    /** The item's DOM, elements as ElementImplWithNS, or null when the item has no file. */
    fun getDom(srcUri: String): Document? {
        val file = File(wsp.root, srcUri)
        if (!file.isFile) return null
        return DOMParser().run {
            setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false)
            setProperty("http://apache.org/xml/properties/dom/document-class-name", DocumentImplWithNS::class.java.name)
            parse(file.toURI().toString())
            document
        }
    }

    /** Writes doc back to the file it was parsed from. */
    fun mutateStream(mutator: KtMutator, x: Any?, doc: Document, wsp: IHWorkspace) {
        TransformerFactory.newInstance().newTransformer().transform(DOMSource(doc), StreamResult(doc.documentURI))
    }
}
