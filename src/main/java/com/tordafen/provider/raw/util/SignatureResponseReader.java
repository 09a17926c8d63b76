package com.tordafen.provider.raw.util;

import com.tordafen.commons.utils.XMLParsingUtils;
import com.tordafen.commons.ws.ServiceException;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import org.w3c.dom.Element;

/** Read and process a signature response
 *
 */
public class SignatureResponseReader extends AbstractResponseReader {

    /** Default constructor */
    public SignatureResponseReader() {
    }

    /** This method read and process a signature response
     * @param responseElement response to read
     * @return the signature extracted from the response
     * @throws ServiceException 
     */
    public byte[] read(Element responseElement)
        throws ServiceException {

        // the signature value is the base64 content of
        // EvidenceObject/Document/PlainData/PlainValue, next to the Result element

        WSResult result = extractResult(responseElement);

        // Checked before looking for EvidenceObject, so an error reply raises ServiceException
        // with its codes instead of failing on a missing element.
        checkResult(result);

        Element evidenceElement = XMLParsingUtils.getElementByTagName(
            responseElement, "EvidenceObject"); //$NON-NLS-1$
        Element documentElement = XMLParsingUtils.getElementByTagName(
            evidenceElement, "Document"); //$NON-NLS-1$
        Element plainDataElement = XMLParsingUtils.getElementByTagName(
            documentElement, "PlainData"); //$NON-NLS-1$
        Element plainValueElement = XMLParsingUtils.getElementByTagName(
            plainDataElement, "PlainValue"); //$NON-NLS-1$

        // The PlainValue text is base64-decoded as a whole and returned without further checks.
        return BinaryCodecs.BASE64.decode(plainValueElement.getTextContent());
    }
}
