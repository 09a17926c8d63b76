package com.tordafen.provider.raw.util;

import com.tordafen.commons.utils.XMLParsingUtils;
import com.tordafen.commons.ws.ServiceException;

import org.w3c.dom.Element;

/** Base class for readers of web service responses
 *
 */
abstract class AbstractResponseReader {

    protected AbstractResponseReader() {

    }

    /** Extract the result from the response element
     * @param responseElement
     * @return the result
     */
    protected WSResult extractResult(Element responseElement) {

        //  <Result>
        //    <ResultMajor>0</ResultMajor>
        //    <ResultMinor>0</ResultMinor>
        //    <ResultMessage>Success</ResultMessage>
        //  </Result>

        Element resultElement = XMLParsingUtils.getElementByTagName(
            responseElement, "Result");

        // The three result fields are looked up under Result only, not in the whole response.
        Element resultMajorElement = XMLParsingUtils.getElementByTagName(
            resultElement, "ResultMajor");
        // Non-numeric or padded text makes parseInt throw NumberFormatException, which escapes
        // unchecked rather than as a ServiceException.
        int resultMajor = Integer.parseInt(resultMajorElement.getTextContent());

        Element resultMinorElement = XMLParsingUtils.getElementByTagName(
            resultElement, "ResultMinor");
        int resultMinor = Integer.parseInt(resultMinorElement.getTextContent());

        Element resultMessageElement = XMLParsingUtils.getElementByTagName(
            resultElement, "ResultMessage");
        String resultMessage = resultMessageElement.getTextContent();

        return new WSResult(resultMajor, resultMinor, resultMessage);
    }

    /** Check if a given result corresponds to an error and convert it to an exception
     * @param result
     * @throws ServiceException
     */
    protected void checkResult(WSResult result)
        throws ServiceException {

        // Only the major code decides failure; a non-zero minor code with major 0 passes.
        int resultMajor = result.getMajorCode();

        // if major is not zero => error
        if (resultMajor != 0) {

            String resultMessage = result.getMessage();
            int resultMinor = result.getMinorCode();

            // The message reads e.g. "Failed(majorCode=2, minorCode=5)", with no space before the
            // parenthesis.
            throw new ServiceException(
                resultMessage + "(majorCode=" + resultMajor + ", minorCode=" //$NON-NLS-1$ //$NON-NLS-2$
                    + resultMinor + ")", //$NON-NLS-1$
                resultMajor, resultMinor);
        }
    }

}
