/*
 * Validates and decodes the QR code text inside the constructor, so a built object always holds
 * its text and a certificate, and it gives that certificate back as JSON.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import com.upokecenter.cbor.CBORObject;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import nl.minvws.encoding.Base45;

/**
 * A green pass read from its QR code text: "HC1:" and the Base45 text of a zlib-compressed
 * COSE_Sign1, whose payload is a CBOR map holding the certificate at claim -260, key 1. The
 * signature is not checked.
 */
public class GreenPassData {

    private static final String PREFIX = "HC1:";
    private static final int HCERT_CLAIM = -260;

    private final String qrCodeText;
    private final CBORObject certificate;

    public GreenPassData(String qrCodeText) throws DataFormatException {
        // A null text or a text without the prefix fails here, before any decoding.
        if (qrCodeText == null || !qrCodeText.startsWith(PREFIX)) {
            throw new DataFormatException("Not a green pass");
        }
        Inflater inflater = new Inflater();
        inflater.setInput(Base45.getDecoder().decode(qrCodeText.substring(PREFIX.length())));
        ByteArrayOutputStream cose = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            // A step that yields nothing without finishing means the input ran out or needs a
            // dictionary; throwing here keeps the loop from spinning forever.
            if (count == 0 && !inflater.finished()) {
                throw new DataFormatException("Truncated green pass");
            }
            cose.write(buffer, 0, count);
        }
        // The outer CBOR item is the COSE_Sign1 array, whose element 2 is the payload as a byte
        // string; that byte string is decoded again into the claims map.
        CBORObject payload = CBORObject.DecodeFromBytes(CBORObject.DecodeFromBytes(cose.toByteArray()).get(2).GetByteString());
        CBORObject hcert = payload.get(HCERT_CLAIM);
        certificate = hcert == null ? null : hcert.get(1);
        if (certificate == null) {
            throw new DataFormatException("No certificate in the green pass");
        }
        this.qrCodeText = qrCodeText;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public String toJSONString() {
        return certificate.ToJSONString();
    }
}
