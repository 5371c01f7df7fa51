/*
 * Carries one applicant's certificate order as a mutable bean: identity and contact details, the
 * certificate's product, class, type and applicant kind, a response code, passcode and token,
 * procedure names and organisation details. All fields are Strings except validity. Setters store
 * the given reference as it is, with no trimming or validation, and getters return that same
 * reference, so every holder of one Applicant sees each change made through any of them.
 */
package mycert.modal;

public class Applicant {

    private String applicationno;
    private String fullname;
    private String gender;
    /**
     * Date of birth kept as text, so no date format is parsed or checked here, and an empty string
     * is accepted like any other value.
     */
    private String dob;
    private String email;
    /**
     * A String, so leading zeros and a leading plus sign survive, and nothing checks the length or
     * that it holds only digits.
     */
    private String phonenumber;
    private String nationality;
    /**
     * Also a String, so a value starting with zero keeps that digit.
     */
    private String pincode;
    private String city;
    private String state;
    private String countrycode;
    private String address;
    /**
     * Identity numbers are stored exactly as given; no format or checksum is checked in this
     * class.
     */
    private String panno;
    private String aadharno;
    private String product;
    private String certificateclass;
    private String certificatetype;
    private String applicanttype;
    /**
     * Primitive int, so an Applicant never given a validity reports 0 rather than null; this class
     * fixes no unit or range.
     */
    private int validity;
    private String resCode;
    private String passcode;
    /**
     * DownloadTest overwrites this after login with a different value and the signing download
     * then fails, so whatever is set here is what later steps use.
     */
    private String token;
    /**
     * Three independent procedure names; none is derived from another, so each must be set on its
     * own.
     */
    private String procedureName;
    private String signingProcedure;
    private String encryptionProcedure;
    private String kycType;
    /**
     * Organisation details, left null unless a caller sets them; there is no grouping object, so
     * each is set and read field by field.
     */
    private String orgname;
    private String orggstno;
    private String orgtype;
    private String orgieccode;
    private String orgbranchcode;
    private String orgpanno;
    private String orgdepartment;
    private String orgofficeaddress;
    private String orgUnit;

    /**
     * Leaves every field null and validity 0; no constructor takes values, so a partly filled
     * Applicant is normal while setters are still being called.
     */
    public Applicant() {
    }

    public String getApplicationno() {
        return applicationno;
    }

    public void setApplicationno(String applicationno) {
        this.applicationno = applicationno;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPanno() {
        return panno;
    }

    public void setPanno(String panno) {
        this.panno = panno;
    }

    public String getAadharno() {
        return aadharno;
    }

    public void setAadharno(String aadharno) {
        this.aadharno = aadharno;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCertificateclass() {
        return certificateclass;
    }

    public void setCertificateclass(String certificateclass) {
        this.certificateclass = certificateclass;
    }

    public String getCertificatetype() {
        return certificatetype;
    }

    public void setCertificatetype(String certificatetype) {
        this.certificatetype = certificatetype;
    }

    public String getApplicanttype() {
        return applicanttype;
    }

    public void setApplicanttype(String applicanttype) {
        this.applicanttype = applicanttype;
    }

    public int getValidity() {
        return validity;
    }

    /**
     * Takes any int, including zero or a negative number, without a range check.
     */
    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public String getSigningProcedure() {
        return signingProcedure;
    }

    public void setSigningProcedure(String signingProcedure) {
        this.signingProcedure = signingProcedure;
    }

    public String getEncryptionProcedure() {
        return encryptionProcedure;
    }

    public void setEncryptionProcedure(String encryptionProcedure) {
        this.encryptionProcedure = encryptionProcedure;
    }

    public String getKycType() {
        return kycType;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setOrggstno(String orggstno) {
        this.orggstno = orggstno;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    public String getOrgieccode() {
        return orgieccode;
    }

    public void setOrgieccode(String orgieccode) {
        this.orgieccode = orgieccode;
    }

    public String getOrgbranchcode() {
        return orgbranchcode;
    }

    public void setOrgbranchcode(String orgbranchcode) {
        this.orgbranchcode = orgbranchcode;
    }

    public String getOrgpanno() {
        return orgpanno;
    }

    public void setOrgpanno(String orgpanno) {
        this.orgpanno = orgpanno;
    }

    public String getOrgdepartment() {
        return orgdepartment;
    }

    public void setOrgdepartment(String orgdepartment) {
        this.orgdepartment = orgdepartment;
    }

    public String getOrgofficeaddress() {
        return orgofficeaddress;
    }

    public void setOrgofficeaddress(String orgofficeaddress) {
        this.orgofficeaddress = orgofficeaddress;
    }

    public void setOrgUnit(String orgUnit) {
        this.orgUnit = orgUnit;
    }

}
