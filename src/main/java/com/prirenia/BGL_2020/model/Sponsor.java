package com.prirenia.BGL_2020.model;

/**
 * One sponsor as show_sponsors_details.php gives it, or one sponsor's logo as the local database keeps it.
 */
public class Sponsor {
    /**
     * The id is an int here, not text as in the other model classes.
     */
    private int id;
    private String ordering, sponsorName, image, thumbnail, website, contactNo, description, contactName,
            companyProfile, phone, designation;
    /**
     * Only the two-argument constructor sets imageBytes; the long constructor leaves it null, and
     * the two-argument one leaves every String field null.
     */
    private byte[] imageBytes;

    /**
     * The callers pass contact_no, description and company_profile a second time (sameContactNo,
     * sameDescription, sameCompanyProfile); one field holds each.
     */
    public Sponsor(int id, String ordering, String sponsorName, String image, String thumbnail, String website,
                   String contactNo, String description, String contactName, String sameContactNo,
                   String sameDescription, String companyProfile, String phone, String sameCompanyProfile,
                   String designation) {
        this.id = id;
        this.ordering = ordering;
        this.sponsorName = sponsorName;
        this.image = image;
        this.thumbnail = thumbnail;
        this.website = website;
        this.contactNo = contactNo;
        this.description = description;
        this.contactName = contactName;
        this.companyProfile = companyProfile;
        this.phone = phone;
        this.designation = designation;
    }

    /** A sponsor's logo: the decoded bytes of its encoded_image_data. */
    public Sponsor(int id, byte[] image) {
        this.id = id;
        // The array is kept as given, not copied, so later writes by the caller change this logo.
        this.imageBytes = image;
    }

    public int getId() { return id; }
    public String getOrdering() { return ordering; }
    public String getSponsorName() { return sponsorName; }
    public String getImage() { return image; }
    public String getThumbnail() { return thumbnail; }
    public String getWebsite() { return website; }
    /** The contact person's mobile number. */
    public String getContactNo() { return contactNo; }
    public String getDescription() { return description; }
    public String getContactName() { return contactName; }
    public String getCompanyProfile() { return companyProfile; }
    public String getPhone() { return phone; }
    /** The sponsorship's title, such as "Title Sponsor". */
    public String getDesignation() { return designation; }
    /**
     * Returns the same array the object holds, so writing into it changes the stored logo.
     */
    public byte[] getImageBytes() { return imageBytes; }
}
