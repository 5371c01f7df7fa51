/*
 * Runs a background login that posts an application number and download key to a remote HTTPS
 * endpoint, parses the JSON reply and updates the Swing form. run calls getApplicant for the raw
 * body, maps each known message value to a user-facing error, and on Success copies the data
 * object field by field into a new Applicant, defaulting missing fields. It then closes the
 * progress dialog, stores the credentials in static Main fields, fills the welcome labels, chooses
 * which download button applies and switches tabs. Every failure path ends in an error dialog and
 * disposes the progress dialog.
 */
package mycert.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;

import mycert.Main;
import mycert.ProDigiStore;
import mycert.modal.Applicant;
import mycert.view.ProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;
import org.json.JSONObject;

/**
 * Meant to be started as its own thread so the network call does not run on the caller's thread;
 * all state comes through the constructor.
 */
public class Login extends Thread {

    String applicationid;
    String password;
    Main form;
    ProgressDialog pd;

    Applicant applicant;

    /**
     * Only stores references; no work happens until start invokes run.
     */
    public Login(Main form, String applicationid, String password, ProgressDialog pd) {
        this.form = form;
        this.applicationid = applicationid;
        this.password = password;
        this.pd = pd;
    }

    @Override
    public void run() {

        try {

            // getApplicant never throws; network or I/O failure comes back as the literal string
            // connect.
            String data = getApplicant();

            if (data.equals("connect")) {
                ProDigiStore.log.warning("Not Connecting with Host \n check your Internet Connection.");
                throw new Exception("Not Connecting with Host \n check your Internet Connection.");
            }

            // A body that is not JSON, or lacks a message key, throws here and is reported by the
            // outer catch.
            JSONObject jsonObject = new JSONObject(data);

            String message = jsonObject.get("message").toString();

            // Each recognised failure logs one text and throws an exception whose message is what
            // the user sees; for not-found, already and not-download the dialog text differs from
            // the logged text.
            if (message.equals("error")) {
                ProDigiStore.log.warning("Application Host Error Please Contact To Admin");
                throw new Exception("Application Host Error Please Contact To Admin");
            } else if (message.equals("not-found")) {
                ProDigiStore.log.warning("This User's Details does not exist.\n Please Enter Valid Application No");
                throw new Exception("Order Id not found...");
            } else if (message.equals("Fail")) {
                ProDigiStore.log.warning("Wrong Password");
                throw new Exception("Wrong Password");
            } else if (message.equals("already")) {
                ProDigiStore.log.warning("DSC Already Downloaded with this Application NO");
                throw new Exception("Signature download not pending.");
            } else if (message.equals("not-download")) {
                ProDigiStore.log.warning("DSC Not Ready For Downloaded with this Application");
                throw new Exception("Signature not ready for download the DSC");
            } else if (message.equals("expired")) {
                // Only the expired reply carries its own text, which is both logged and shown
                // verbatim.
                String text = jsonObject.get("text").toString();
                ProDigiStore.log.warning(text);
                throw new Exception(text);

            } else if (message.equals("Success")) {
                JSONObject dataObject = (JSONObject) jsonObject.get("data");
                ProDigiStore.log.fine("Welcome Applicant " + dataObject.get("fullName").toString());
                // showMessageDialog is modal and blocks this thread, so the progress dialog stays
                // open and the applicant is not built until the user dismisses the welcome.
                JOptionPane.showMessageDialog(form, "Welcome Applicant " + dataObject.get("fullName").toString() + ", Your are Successfully Login.", "Welcome Message", JOptionPane.INFORMATION_MESSAGE);

                // Each field is read in its own try so a missing key only affects that field: get
                // throws, and the catch stores a fallback, usually null.
                Applicant applicant = new Applicant();
                try {
                    applicant.setApplicationno(dataObject.get("applicationNo").toString());
                } catch (Exception ex) {
                    applicant.setApplicationno(null);
                }
                try {
                    applicant.setFullname(dataObject.get("fullName").toString());
                } catch (Exception ex) {
                    applicant.setFullname(null);
                }
                try {
                    applicant.setGender(dataObject.get("gender").toString());
                } catch (Exception ex) {
                    applicant.setGender(null);
                }
                try {
                    applicant.setDob(dataObject.get("dob").toString());
                } catch (Exception ex) {
                    applicant.setDob(null);
                }

                try {
                    applicant.setEmail(dataObject.get("email").toString());
                } catch (Exception ex) {
                    applicant.setEmail(null);
                }

                try {
                    applicant.setPhonenumber(dataObject.get("phoneNumber").toString());
                } catch (Exception ex) {
                    applicant.setPhonenumber(null);
                }

                try {
                    applicant.setNationality(dataObject.get("nationality").toString());
                } catch (Exception ex) {
                    // Missing nationality falls back to INDIAN rather than null.
                    applicant.setNationality("INDIAN");
                }
                try {
                    applicant.setPincode(dataObject.get("pinCode").toString());
                } catch (Exception ex) {
                    applicant.setPincode(null);
                }
                try {
                    applicant.setCity(dataObject.get("city").toString());
                } catch (Exception ex) {
                    applicant.setCity(null);
                }

                try {
                    applicant.setState(dataObject.get("state").toString());
                } catch (Exception ex) {
                    applicant.setState(null);
                }

                try {
                    applicant.setCountrycode(dataObject.get("countryCode").toString());
                } catch (Exception ex) {
                    // Missing country code falls back to IN.
                    applicant.setCountrycode("IN");
                }

                try {
                    applicant.setAddress(dataObject.get("address").toString());
                } catch (Exception ex) {
                    applicant.setAddress(null);
                }

                try {
                    applicant.setPanno(dataObject.get("panNo").toString());
                } catch (Exception ex) {
                    applicant.setPanno(null);
                }
                try {
                    applicant.setAadharno(dataObject.get("aadharNo").toString());
                } catch (Exception ex) {
                    applicant.setAadharno(null);
                }

                try {
                    applicant.setProduct(dataObject.get("product").toString());
                } catch (Exception ex) {
                    applicant.setProduct(null);
                }

                try {
                    applicant.setCertificateclass(dataObject.get("certificateClass").toString());
                } catch (Exception ex) {
                    applicant.setCertificateclass(null);
                }
                try {
                    applicant.setCertificatetype(dataObject.get("certificateType").toString());
                } catch (Exception ex) {
                    applicant.setCertificatetype(null);
                }
                try {
                    applicant.setApplicanttype(dataObject.get("applicantType").toString());
                } catch (Exception ex) {
                    applicant.setApplicanttype(null);
                }
                try {
                    // Validity must parse as an int; a missing or non-numeric value such as 2.5
                    // leaves 0.
                    applicant.setValidity(Integer.parseInt(dataObject.get("validity").toString()));
                } catch (Exception ex) {
                    applicant.setValidity(0);
                }

                try {
                    applicant.setResCode(dataObject.get("resCode").toString());
                } catch (Exception ex) {
                    applicant.setResCode(null);
                }

                try {
                    applicant.setPasscode(dataObject.get("passCode").toString());
                } catch (Exception ex) {
                    // passCode falls back to an empty string, unlike the null used for most
                    // fields.
                    applicant.setPasscode("");
                }

                try {
                    applicant.setToken(dataObject.get("token").toString());
                } catch (Exception ex) {
                    applicant.setToken(null);
                }

                try {
                    applicant.setProcedureName(dataObject.get("procedureName").toString());
                } catch (Exception ex) {
                    applicant.setProcedureName(null);
                }

                // The signing procedure is seeded from the same procedureName key as
                // procedureName, while the encryption procedure comes from procedureName2.
                try {
                    applicant.setSigningProcedure(dataObject.get("procedureName").toString());
                } catch (Exception ex) {
                    applicant.setSigningProcedure(null);
                }

                try {
                    applicant.setEncryptionProcedure(dataObject.get("procedureName2").toString());
                } catch (Exception ex) {
                    applicant.setEncryptionProcedure(null);
                }

                // orgDetails is read without a fallback, so a reply missing the key ends in the
                // outer catch. A JSON null renders as the text null, which the check below skips.
                String orgDetailsText = dataObject.get("orgDetails").toString();

                if (!orgDetailsText.equals("null") && !orgDetailsText.isEmpty()) {

                    // getJSONObject throws if the value is present but not an object, which also
                    // lands in the outer catch.
                    JSONObject orgDetails = dataObject.getJSONObject("orgDetails");
                    if (orgDetails != null) {
                        try {
                            applicant.setOrgname(orgDetails.get("orgName").toString());
                        } catch (Exception ex) {
                            applicant.setOrgname(null);
                        }
                        try {
                            applicant.setOrggstno(orgDetails.get("orgGstNo").toString());
                        } catch (Exception ex) {
                            applicant.setOrggstno(null);
                        }
                        try {
                            applicant.setOrgtype(orgDetails.get("orgType").toString());
                        } catch (Exception ex) {
                            applicant.setOrgtype(null);
                        }
                        try {
                            applicant.setOrgieccode(orgDetails.get("orgIecCode").toString());
                        } catch (Exception ex) {
                            applicant.setOrgieccode(null);
                        }
                        try {
                            applicant.setOrgbranchcode(orgDetails.get("orgBranchCode").toString());
                        } catch (Exception ex) {
                            applicant.setOrgbranchcode(null);
                        }
                        try {
                            applicant.setOrgpanno(orgDetails.get("orgPanNo").toString());
                        } catch (Exception ex) {
                            applicant.setOrgpanno(null);
                        }

                        try {
                            applicant.setOrgdepartment(orgDetails.get("orgDepartment").toString());
                        } catch (Exception ex) {
                            applicant.setOrgdepartment(null);
                        }

                        try {
                            applicant.setOrgofficeaddress(orgDetails.get("orgOfficeAddress").toString());
                        } catch (Exception ex) {
                            applicant.setOrgofficeaddress(null);
                        }

                        try {
                            applicant.setOrgUnit(orgDetails.get("orgUnit").toString());
                        } catch (Exception ex) {
                            applicant.setOrgUnit(null);
                        }
                    }
                }

                // The progress dialog is closed here only on success; the else branch and the
                // catch close it on every other path.
                pd.setVisible(false);
                pd.dispose();

                // The credentials typed by the user, not values from the reply, go into static
                // Main fields shared with the rest of the program.
                Main.applicationno = applicationid;
                Main.passcode = password;
                displayData(applicant);

                // Certificate type decides which download button is usable; a null type throws at
                // equalsIgnoreCase and is reported by the outer catch, and a value matching none
                // of the three leaves both buttons as they were.
                if (applicant.getCertificatetype().equalsIgnoreCase("combo")) {

                    System.out.println(applicant.getProcedureName());
                    // Combo keeps both procedures read from the reply and offers only the signing
                    // button.
                    form.jButtonDownloadSigning.setEnabled(true);

                    form.jButtonDownloadEncryption.setVisible(false);

                } else if (applicant.getCertificatetype().equalsIgnoreCase("signing")) {

                    // Signing type copies procedureName into the signing procedure and hides the
                    // encryption button.
                    applicant.setSigningProcedure(applicant.getProcedureName());
                    form.jButtonDownloadSigning.setEnabled(true);

                    form.jButtonDownloadEncryption.setVisible(false);

                } else if (applicant.getCertificatetype().equalsIgnoreCase("encryption")) {

                    // Encryption type replaces the procedureName2 value with procedureName and
                    // hides the signing button.
                    applicant.setEncryptionProcedure(applicant.getProcedureName());

                    form.jButtonDownloadSigning.setVisible(false);
                    form.jButtonDownloadEncryption.setEnabled(true);
                }

                // Tab 0 is locked while tab 1 is enabled and selected, so the user cannot switch
                // back to the first tab.
                form.jTabbedPane1.setEnabledAt(0, false);
                form.jTabbedPane1.setEnabledAt(1, true);
                form.jPanelWelcome.repaint();
                form.jTabbedPane1.setSelectedIndex(1);
                // The applicant is published to the form last, after the UI has switched, so other
                // handlers read it from form.applicant.
                form.applicant = applicant;
            } else {
                // A message outside the known set is shown as-is, with a trailing exclamation
                // mark.
                ProDigiStore.log.warning("Connection Problem." + message);
                JOptionPane.showMessageDialog(form, message + " ! ", "Error Message", JOptionPane.ERROR_MESSAGE);
                pd.setVisible(false);
                pd.dispose();
            }

        } catch (Exception ex) {
            // Catches both the exceptions thrown above and any runtime failure in parsing or
            // display; the exception message becomes the dialog text.
            ProDigiStore.log.warning("" + ex);
            JOptionPane.showMessageDialog(form, ex.getMessage(), "Error Message", JOptionPane.ERROR_MESSAGE);
            pd.setVisible(false);
            pd.dispose();
        }
    }

    /**
     * Uppercases several fields, so a null application number, name or class throws here and
     * reaches run's catch.
     */
    private void displayData(Applicant applicant) {
        if (applicant != null) {
            form.jLabelWelcomeToken.setText(form.jLabelToken.getText());
            form.lblappno.setText("PID : " + applicant.getApplicationno().toUpperCase());
            form.lblappname.setText("NAME : " + applicant.getFullname().toUpperCase());
            form.lblemail.setText("TYPE : " + applicant.getCertificatetype());
            form.lbldob.setText("CLASS : " + applicant.getCertificateclass().toUpperCase());
            // Only the suffix is uppercased: validity 2 shows as Validity : 2 YEARS.
            form.lblvalidity.setText("Validity : " + applicant.getValidity() + " Years".toUpperCase());
        }
    }

    /**
     * Synchronized on this instance; posts the JSON credentials and returns the whole response
     * body as one string, or connect on any exception.
     */
    private synchronized String getApplicant() {

        try {
            SSLContextBuilder builder = new SSLContextBuilder();

            builder.loadTrustMaterial(null,
                    new TrustStrategy() {

                @Override
                public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // false lets the default trust managers verify the chain
                    return false;
                }
            });

            // Host names are checked with the client library's default verifier, so the server
            // certificate must match the endpoint name.
            SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(
                    builder.build(),
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            // A new client with this socket factory is built on every call.
            final HttpClient client = HttpClientBuilder.create().setSSLSocketFactory(sslSF).build();
            HttpPost post = new HttpPost("https://prod-api.sample-host.example/Application/GetSignedData");

            String json;
            // The user's password is sent under the downloadKey key beside applicationNo.
            json = new JSONObject().put("applicationNo", applicationid).put("downloadKey", password).toString();

            HttpEntity stringEntity = new StringEntity(json, ContentType.APPLICATION_JSON);
            post.setEntity(stringEntity);
            HttpResponse response = client.execute(post);
            // InputStreamReader has no charset argument, so the body is decoded with the platform
            // default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            String strResponse;
            StringBuffer buff = new StringBuffer();
            // readLine drops line breaks, so a multi-line body is joined into one line before
            // parsing.
            while ((strResponse = br.readLine()) != null) {
                buff.append(strResponse);
            }
            return buff.toString();
        } catch (Exception ex) {
            ProDigiStore.log.warning("" + ex);
            // The sentinel connect is what run checks; a server body that is exactly connect would
            // look the same.
            return "connect";
        }
    }
}
