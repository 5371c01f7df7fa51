/*
 * Assembles an X.500 distinguished name for a certificate subject from applicant strings with
 * Bouncy Castle's X500NameBuilder. Each non-empty argument becomes one RDN, added in a fixed
 * order, and the builder's result is returned. Empty strings are skipped.
 */
package mycert.modal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class Sing {

    public static X500Name buildName(String cn, String o, String ou, String locality, String state,
            String country, String panno, String aadhaar, String phone, String postal,
            String email, String rescode, String kyctype, String streetAddress, String unique_code) {

        // Country is overwritten with IN whatever the caller passes, so the C attribute is always
        // present.
        country = "IN";

        X500NameBuilder nameBuilder = new X500NameBuilder();

        // Every argument must be non-null because isEmpty is called on it. RDNs keep insertion
        // order: with only cn set to A, the result prints as CN=A,C=IN.
        if (!cn.isEmpty()) {
            nameBuilder.addRDN(BCStyle.CN, cn);
        }
        if (!ou.isEmpty()) {
            nameBuilder.addRDN(BCStyle.OU, ou);
        }

        if (!o.isEmpty()) {
            nameBuilder.addRDN(BCStyle.O, o);
        }
        if (!locality.isEmpty()) {
            nameBuilder.addRDN(BCStyle.L, locality);
        }

        if (!state.isEmpty()) {
            nameBuilder.addRDN(BCStyle.ST, state);
        }
        if (!country.isEmpty()) {
            nameBuilder.addRDN(BCStyle.C, country);
        }

        if (!panno.isEmpty()) {
            nameBuilder.addRDN(BCStyle.SERIALNUMBER, panno);
        }
        if (!phone.isEmpty()) {
            nameBuilder.addRDN(BCStyle.TELEPHONE_NUMBER, phone);
        }
        if (!postal.isEmpty()) {
            nameBuilder.addRDN(BCStyle.POSTAL_CODE, postal);
        }
        if (!email.isEmpty()) {
            nameBuilder.addRDN(BCStyle.EmailAddress, email);
        }
        if (!rescode.isEmpty()) {
            nameBuilder.addRDN(BCStyle.PSEUDONYM, rescode);
        }
        if (!aadhaar.isEmpty()) {
            nameBuilder.addRDN(BCStyle.T, aadhaar);
        }
        if (!streetAddress.isEmpty()) {
            nameBuilder.addRDN(BCStyle.STREET, streetAddress);
        }

        if (!unique_code.isEmpty()) {
            // Its attribute type is given as a dotted OID string rather than a BCStyle constant.
            nameBuilder.addRDN(new ASN1ObjectIdentifier("2.5.4.51"), unique_code);
        }

        return nameBuilder.build();
    }
}
