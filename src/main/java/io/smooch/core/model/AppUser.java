/*
 * Serializable, Gson-mapped profile of an app user: its identity, name, email, sign-up time, flags
 * and a free-form property map. The getters for properties and modified fill in a default on the
 * first call and store it, so they never return null.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.smooch.core.annotation.FieldTag;
import io.smooch.core.util.StringUtils;

public class AppUser implements Serializable {

    @SerializedName(value="_id")
    private String id;

    @SerializedName(value="userId")
    private String userId;

    @SerializedName(value="givenName")
    private String givenName;

    @SerializedName(value="surname")
    private String surname;

    @SerializedName(value="email")
    private String email;

    @SerializedName(value="signedUpAt")
    private String signedUpAt;

    @SerializedName(value="conversationStarted")
    private boolean conversationStarted;

    @SerializedName(value="properties")
    private Map<String, Object> properties;

    @SerializedName(value="hasPaymentInfo")
    private boolean hasPaymentInfo;

    @SerializedName(value="credentialRequired")
    private boolean credentialRequired;

    /**
     * Annotated with FieldTag, so GsonMarshallLayer leaves it out when writing JSON; it is still
     * read when parsing.
     */
    @SerializedName(value="modified")
    @FieldTag
    private Boolean modified;

    public String getId() {
        return id;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }

    public void setGivenName(String name) {
        this.givenName = name;
    }

    /**
     * Returns userId when StringUtils.isEmpty reports it non-empty, otherwise falls back to the
     * id; whichever one is picked goes through StringUtils.sanitize.
     */
    public String getUserIdOrId() {
        return !StringUtils.isEmpty(userId) ? StringUtils.sanitize(userId) : StringUtils.sanitize(id);
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setHasPaymentInfo(Boolean hasPaymentInfo) {
        this.hasPaymentInfo = hasPaymentInfo;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSurname() {
        return surname;
    }

    public void setSignedUpAt(String signedUpAt) {
        this.signedUpAt = signedUpAt;
    }

    public String getEmail() {
        return email;
    }

    public String getSignedUpAt() {
        return signedUpAt;
    }

    public boolean isConversationStarted() {
        return conversationStarted;
    }

    /**
     * Creates and keeps an empty HashMap on the first call, so entries a caller puts into the
     * returned map stay on this user.
     */
    public Map<String, Object> getProperties() {
        if (this.properties == null) {
            this.properties = new HashMap<>();
        }
        return this.properties;
    }

    /**
     * A missing flag reads as false, and that false is stored back into the field.
     */
    public Boolean getModified() {
        if (modified == null) {
            modified = false;
        }
        return this.modified;
    }

    public boolean isHasPaymentInfo() {
        return hasPaymentInfo;
    }

    public boolean isCredentialRequired() {
        return credentialRequired;
    }
}
