package com.tordafen.provider.raw.util;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.lpsam.operators.OperationId;
import com.tordafen.lpsam.operators.signature.DataType;
import com.tordafen.lpsam.operators.signature.MGF1Parameters;
import com.tordafen.lpsam.operators.signature.MGFParameters;
import com.tordafen.lpsam.operators.signature.PSSParameters;
import com.tordafen.lpsam.operators.signature.SignatureAlgorithmParameters;
import com.tordafen.lpsam.operators.signature.SignatureInput;
import com.tordafen.lpsam.operators.signature.SignatureOperator;
import com.tordafen.lpsam.operators.signature.SignatureOutput;
import com.tordafen.lpsam.provider.LPSAMProvider;
import com.tordafen.lpsam.provider.SAMPrivateKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/** Client that performs signature operations with a SAM private key
 */
public class SAMSignatureClient {

    /** the SAM private key to use */
    private SAMPrivateKey samPrivateKey;

    /** flag indicating if to use PSS or not */
    private boolean usePss;

    /** signature operation parameters */
    private SignatureAlgorithmParameters signatureAlgorithmParameters;

    /** Creates a new client
     * @param samPrivateKey
     */
    public SAMSignatureClient(SAMPrivateKey samPrivateKey) {
        // usePss starts false and signatureAlgorithmParameters stays null until setUsePss and
        // setParameters are called.
        this.samPrivateKey = samPrivateKey;
    }

    /** Sets if to use PSS signature algorithm
     * @param usePss
     */
    public void setUsePss(boolean usePss) {
        this.usePss = usePss;
    }

    /** Sets the parameters to use for the signature operation
     * @param params the parameters to use
     * @throws InvalidAlgorithmParameterException if the parameters are not of type {@link PSSParameterSpec}
     */
    public void setParameters(AlgorithmParameterSpec params)
        throws InvalidAlgorithmParameterException {

        // Only PSSParameterSpec is accepted, and null also fails the instanceof test. Each
        // accepted call replaces earlier parameters.
        if (params instanceof PSSParameterSpec) {
            // An unsupported MGF surfaces as an unchecked UnsupportedOperationException, not as
            // InvalidAlgorithmParameterException.
            initSignatureAlgorithmParameters((PSSParameterSpec)params);
        } else {
            throw new InvalidAlgorithmParameterException("Unknown Algorithm parameters spec");
        }
    }

    /** Initialize the signature algorithm parameters from the PSS parameter specification provided
     * @param parameterSpec
     */
    private void initSignatureAlgorithmParameters(PSSParameterSpec parameterSpec) {

        signatureAlgorithmParameters = new SignatureAlgorithmParameters();
        PSSParameters pssParameters = new PSSParameters();

        // only MGF1 is supported
        if (!"MGF1".equals(parameterSpec.getMGFAlgorithm())) { //$NON-NLS-1$
            // The name match is exact and case-sensitive, so "mgf1" is rejected.
            throw new UnsupportedOperationException(
                "MGF not supported. Only MGF1 is supported");
        }

        // so from this point MGF1 is assumed
        pssParameters
            .setMaskGenerationFunctionAlgorithm(PKCSObjectIdentifiers.id_mgf1
                .getId());

        // set MGF1
        MGFParameters mgfParameters = new MGFParameters();
        pssParameters.setMgfParameters(mgfParameters);

        MGF1Parameters mgf1Parameters = new MGF1Parameters();
        mgfParameters.setMgf1Parameters(mgf1Parameters);

        // get the parameter spec for MGF and use it
        AlgorithmParameterSpec mgfParameterSpec = parameterSpec
            .getMGFParameters();
        // The MGF parameters are checked separately, because a PSSParameterSpec can name MGF1
        // while holding parameters of another type.
        if (!(mgfParameterSpec instanceof MGF1ParameterSpec)) {
            throw new UnsupportedOperationException(
                "MGF not supported. Only MGF1 is supported");
        }

        // at this point parameter is only used as source of info
        MGF1ParameterSpec mgf1ParameterSpec = (MGF1ParameterSpec)mgfParameterSpec;
        // get the digest algorithm for MGF
        mgf1Parameters.setDigestAlgorithmOid(LP7AlgoUtils
            .getAlgorithmOID(mgf1ParameterSpec.getDigestAlgorithm()));

        // Digest names such as "SHA-256" are turned into OIDs. E.g. PSSParameterSpec.DEFAULT gives
        // SHA-1 for both message and MGF1, salt length 20 and trailer field 1.
        pssParameters.setMessageDigestAlgorithm(LP7AlgoUtils
            .getAlgorithmOID(parameterSpec.getDigestAlgorithm()));

        // Salt length and trailer field are passed through unchanged, with no range checks here.
        pssParameters.setSaltLength(parameterSpec.getSaltLength());
        pssParameters.setTrailerField(parameterSpec.getTrailerField());

        signatureAlgorithmParameters.setPssParameters(pssParameters);
    }

    /** Sign the provided <code>toSign</code> data with SAM
     * @param toSign
     * @param digestAlgorithmOID
     * @return the signature value
     * @throws SignatureException
     */
    public byte[] generateSignature(byte[] toSign, String digestAlgorithmOID)
        throws SignatureException {

        try {

            String signatureAlgorithmOid = detectSignatureAlgorithmOid(digestAlgorithmOID);
            LPSAMProvider samProvider = samPrivateKey.getProvider();

            // Each call gets a fresh, uncorrelated operation id from the provider's generator,
            // which must return a String.
            SignatureInput input = new SignatureInput(
                OperationId.getNotCorrelatedInstance((String)samProvider
                    .getRequestIdGenerator().generate()));
            // set signature algorithm oid
            input.setAlgorithmOid(signatureAlgorithmOid);
            // Null unless setParameters succeeded; sent whichever algorithm OID was chosen.
            input.setAlgorithmParameters(signatureAlgorithmParameters);
            // set data to sign
            input.setData(toSign);
            // DIGEST_VALUE marks toSign as an already computed digest, so callers must hash first
            // and not pass the message.
            input.setDataType(DataType.DIGEST_VALUE);
            // set source of signing key
            input.setKeyPairId(samPrivateKey.getKeyPairId());
            // set signature challenge
            input.setSignatureChallenge(samPrivateKey.getSignatureChallenge());

            SignatureOperator signatureOperator = samProvider
                .getOperatorsRegistry().createSignatureOperator();
            SignatureOutput output = (SignatureOutput)signatureOperator
                .call(input);
            return output.getSignatureValue();

        } catch (Exception e) {
            // Every failure, including a ClassCastException from the casts above, is wrapped in
            // SignatureException with the same message.
            throw new SignatureException(e.getMessage(), e);
        }
    }

    /** Detect the signature algorithm oid according with the provided digest algorithm
     * @param digestAlgorithmOID
     * @return the signature algorithm oid
     */
    private String detectSignatureAlgorithmOid(String digestAlgorithmOID) {

        // detect the proper sign algorithm according to the digest algorithm and -if it is
        // used- PSS
        if (isRSAKey() && usePss) {
            // With PSS on an RSA key, digestAlgorithmOID does not pick the algorithm; the digest
            // is then named only in the PSS parameters.
            return PKCSObjectIdentifiers.id_RSASSA_PSS.getId();
        }
        // Otherwise the OID combines the digest with the key algorithm, so an EC key with usePss
        // set still takes this path.
        return LP7AlgoUtils.getDigestWithSignatureOID(digestAlgorithmOID,
            LP7AlgoUtils.getAlgorithmOID(samPrivateKey.getAlgorithm()));
    }

    /** Detects if the key being used is RSA or not
     * @return <code>true</code> if it is RSA key; <code>false</code> otherwise
     */
    private boolean isRSAKey() {

        String keyAlgorithm = samPrivateKey.getAlgorithm();
        // Names are compared exactly, and a key reported as "RSASSA-PSS" counts as RSA here.
        return "RSA".equals(keyAlgorithm) || "RSASSA-PSS".equals(keyAlgorithm); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
