package com.tordafen.provider.raw.util;

import com.tordafen.commons.ws.ServiceException;

import org.w3c.dom.Element;

/** Read and process a check key response
 * 
 */
public class CheckKeyResponseReader extends AbstractResponseReader {

    /** Default constructor */
    public CheckKeyResponseReader() {
    }

    /** This method read and process a check key response
     * @param responseElement response to read
     * @throws ServiceException 
     */
    public void read(Element responseElement)
        throws ServiceException {

        //  <CheckKeyResponse>
        //    <Result>
        //      <ResultMajor>0</ResultMajor>
        //      <ResultMinor>0</ResultMinor>
        //      <ResultMessage>Success</ResultMessage>
        //    </Result>
        //  </CheckKeyResponse>

        WSResult result = extractResult(responseElement);

        // Success shows only as the absence of an exception; nothing beyond Result is read from
        // this response.
        checkResult(result);
    }
}
