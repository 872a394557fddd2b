/*
 * Carries one record's values as mutable strings plus a single int, each reached through a
 * getter/setter pair that returns or replaces its field with no checks or conversion. Fields have
 * default (package) access, so other classes in com.belbera.contractor.db can also read and write
 * them directly. Several accessor names differ from the field they use: getMeting_id and
 * setMeting_id work on Meeting_id, and getuniqueid works on id. Callers must therefore go by the
 * accessor name rather than the field name. Unset strings read as null and the int reads as 0.
 */
package com.belbera.contractor.db;

public class Meeting {

    public String getEnroll() {
        return Enroll;
    }

    public void setEnroll(String enroll) {
        Enroll = enroll;
    }

    /**
     * setEnroll assigns without this. because its parameter differs from the field only in case,
     * which Java treats as a different identifier.
     */
    String Enroll;

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    String Remarks;
    /**
     * No accessor uses this exact spelling; getMeting_id and setMeting_id further down are the
     * ones that read and write it.
     */
    String Meeting_id;

    public String getRemarks() {
        return Remarks;
    }

    String Client_id;
    String Contact_person;


    public String getImageData() {
        return ImageData;
    }

    public void setImageData(String imageData) {
        ImageData = imageData;
    }


    /**
     * Any string can be stored here; nothing in the class encodes, decodes or size-checks the
     * value.
     */
    String ImageData;
    String Contact_person_mobile_no;
    String State;
    String Description;
    String Employee_id;
    /**
     * Latitude and Longitude are separate from netlat and netlong below, so setting one pair
     * leaves the other untouched.
     */
    String Latitude;
    String Longitude;
    String Adress;
    /**
     * This field is written by setUpload, whose parameter is named type; that setter still writes
     * upload and leaves the type field unchanged.
     */
    String upload;

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    String Designation;

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    String Department;

    public String getBranch_id() {
        return Branch_id;
    }

    public void setBranch_id(String branch_id) {
        Branch_id = branch_id;
    }

    String Branch_id;
    String Branch;

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getEmail_id() {
        return Email_id;
    }

    public void setEmail_id(String email_id) {
        Email_id = email_id;
    }

    String Email_id;

    public String getCard_no() {
        return Card_no;
    }

    public void setCard_no(String card_no) {
        Card_no = card_no;
    }

    String Card_no;

    public String getEmployee_code() {

        return Employee_code;
    }

    public void setEmployee_code(String employee_code) {
        Employee_code = employee_code;
    }

    String Employee_code;

    public String getProduct_list() {
        return product_list;
    }

    public void setProduct_list(String product_list) {
        this.product_list = product_list;
    }

    String product_list;

    public String getOrder_date() {
        return Order_date;
    }

    public void setOrder_date(String order_date) {
        Order_date = order_date;
    }

    String Order_date;

    public String getOrder_type() {
        return Order_type;
    }

    public void setOrder_type(String order_type) {
        Order_type = order_type;
    }

    public String getOrder_lable() {
        return Order_lable;
    }

    public void setOrder_lable(String order_lable) {
        Order_lable = order_lable;
    }

    String Order_type;

    public String getSecondary_client_id() {
        return Secondary_client_id;
    }

    public void setSecondary_client_id(String secondary_client_id) {
        Secondary_client_id = secondary_client_id;
    }

    String Order_lable;

    public String getCompany_name() {
        return Company_name;
    }

    public void setCompany_name(String company_name) {
        Company_name = company_name;
    }

    String Secondary_client_id;
    String Company_name;
    /**
     * These two fields are reached through getMetting_date/setMetting_date and
     * getMetting_type/setMetting_type, not through accessors spelled like the fields.
     */
    String Meeting_date;
    String Meeting_type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * type is independent of upload and of Meeting_type; only setType writes it.
     */
    String type;
    String mode;

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTemporyid() {
        return temporyid;
    }

    public void setTemporyid(String temporyid) {
        this.temporyid = temporyid;
    }

    String temporyid;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    /**
     * state_id is stored apart from State, and nothing here keeps the two in step.
     */
    String state_id;

    public String getPerson_mob() {
        return person_mob;
    }

    public void setPerson_mob(String person_mob) {
        this.person_mob = person_mob;
    }

    String person_mob;

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    String person_name;

    public String getNetaddress() {
        return netaddress;
    }

    public void setNetaddress(String netaddress) {
        this.netaddress = netaddress;
    }

    public String getNetlong() {
        return netlong;
    }

    public void setNetlong(String netlong) {
        this.netlong = netlong;
    }

    public String getNetlat() {
        return netlat;
    }

    public void setNetlat(String netlat) {
        this.netlat = netlat;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    String netaddress;
    String netlong;
    String netlat;
    String distance;
    /**
     * check is stored as a String rather than a boolean, and the class does not interpret its
     * text.
     */
    String check;


    public int getuniqueid() {
        return id;
    }

    public void setuniqueid(int id) {
        this.id = id;
    }

    /**
     * This is the only non-String field. As a primitive int it cannot be null and reads 0 until
     * setuniqueid is called, so an unset id cannot be told apart from an explicit 0.
     */
    int id;



    public String getMeting_id() {
        return Meeting_id;
    }

    public void setMeting_id(String meting_id) {
        Meeting_id = meting_id;
    }

    public String getClient_id() {
        return Client_id;
    }

    public void setClient_id(String client_id) {
        Client_id = client_id;
    }

    public String getContact_person() {
        return Contact_person;
    }

    public void setContact_person(String contact_person) {
        Contact_person = contact_person;
    }

    public String getContact_person_mobile_no() {
        return Contact_person_mobile_no;
    }

    /**
     * Although the parameter is named contact_person, this setter writes Contact_person_mobile_no,
     * not Contact_person.
     */
    public void setContact_person_mobile_no(String contact_person) {
        Contact_person_mobile_no = contact_person;
    }

    public String getState() {
        return State;
    }
    /**
     * The parameter name Stetup has no effect on behaviour; the value goes into State.
     */
    public void setState(String Stetup) {
        State = Stetup;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Descript) {
        Description = Descript;
    }

    public String getEmployee_id() {
        return Employee_id;
    }

    public void setEmployee_id(String employee_id) {
        Employee_id = employee_id;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Lat) {
        Latitude = Lat;
    }

    public String getMetting_date() {
        return Meeting_date;
    }

    public void setMetting_date(String Meetingdate) {
        Meeting_date = Meetingdate;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitu) {
        Longitude = Longitu;
    }

    public String getAdress() {
        return Adress;
    }

    public void setAdress(String adress) {
        Adress = adress;
    }

    public String getMetting_type() {
        return Meeting_type;
    }

    public void setMetting_type(String meting_type) {
        Meeting_type = meting_type;
    }


    public String getSchedule_metting() {
        return Schedule_metting;
    }

    public void setSchedule_metting(String schedule_metting) {
        Schedule_metting = schedule_metting;
    }

    /**
     * This field is set only through setSchedule_metting and is separate from Meeting_date and
     * Meeting_type.
     */
    String Schedule_metting;


    public void setUpload(String type) {
        this.upload = type;
    }

    public String getUpload() {
        return upload;
    }
}
