/*
 * Holds descriptive details of a token and of the operating system and runtime around it, as plain
 * mutable string properties with one getter and one setter each.
 */
package mycert.modal;

public class TokenDetails {

    /**
     * Every field starts null and stays null until its setter runs; nothing is validated, trimmed
     * or converted.
     */
    private String slotid;
    private String tokenlabel;
    private String manufactureid;
    private String model;
    private String serialno;
    /**
     * Memory sizes are kept as text rather than numbers, so any arithmetic or comparison needs the
     * caller to parse them first.
     */
    private String totalpublicmemory;
    private String totalfreepublicmemory;
    private String totalprivatememory;
    private String totalfreeprivatememory;
    /**
     * Version strings are stored as given; no format is enforced.
     */
    private String hardwareversion;
    private String firmwareversion;
    /**
     * The os fields and runtime version sit beside the token fields, so one instance carries both
     * token and host environment data.
     */
    private String osname;
    private String osversion;
    private String osarch;
    private String osuser;
    private String runtimeversion;

    /**
     * The no-argument constructor lets the object be filled field by field through the setters.
     */
    public TokenDetails() {
    }

    public String getSlotid() {
        return slotid;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public String getTokenlabel() {
        return tokenlabel;
    }

    public void setTokenlabel(String tokenlabel) {
        this.tokenlabel = tokenlabel;
    }

    public String getManufactureid() {
        return manufactureid;
    }

    public void setManufactureid(String manufactureid) {
        this.manufactureid = manufactureid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    /**
     * Getters return the stored reference directly, so an unset property yields null rather than
     * an empty string.
     */
    public String getTotalpublicmemory() {
        return totalpublicmemory;
    }

    public void setTotalpublicmemory(String totalpublicmemory) {
        this.totalpublicmemory = totalpublicmemory;
    }

    public String getTotalfreepublicmemory() {
        return totalfreepublicmemory;
    }

    public void setTotalfreepublicmemory(String totalfreepublicmemory) {
        this.totalfreepublicmemory = totalfreepublicmemory;
    }

    public String getTotalprivatememory() {
        return totalprivatememory;
    }

    public void setTotalprivatememory(String totalprivatememory) {
        this.totalprivatememory = totalprivatememory;
    }

    public String getTotalfreeprivatememory() {
        return totalfreeprivatememory;
    }

    /**
     * Free and total memory are independent fields; nothing checks that a free value does not
     * exceed its total.
     */
    public void setTotalfreeprivatememory(String totalfreeprivatememory) {
        this.totalfreeprivatememory = totalfreeprivatememory;
    }

    public String getHardwareversion() {
        return hardwareversion;
    }

    public void setHardwareversion(String hardwareversion) {
        this.hardwareversion = hardwareversion;
    }

    public String getFirmwareversion() {
        return firmwareversion;
    }

    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }

    public String getOsname() {
        return osname;
    }

    public void setOsname(String osname) {
        this.osname = osname;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOsarch() {
        return osarch;
    }

    public void setOsarch(String osarch) {
        this.osarch = osarch;
    }

    public String getOsuser() {
        return osuser;
    }

    public void setOsuser(String osuser) {
        this.osuser = osuser;
    }

    public String getRuntimeversion() {
        return runtimeversion;
    }

    /**
     * Setters overwrite unconditionally; passing null clears the value.
     */
    public void setRuntimeversion(String runtimeversion) {
        this.runtimeversion = runtimeversion;
    }

}
