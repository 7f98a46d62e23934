/*
 * Holds one secret entry: its id, title, type code, modification time and categories, plus either
 * stored encoded secret bytes or parsed plain data from an import. buildItem turns a list of text
 * fields into an item. It reads the type from field 0 and the title from field 1. The type then
 * decides which plain data class is built and at which positions the modified date and the
 * categories are read.
 */
package com.dalletra.secretsafefull.persistence;

import com.dalletra.secretsafefull.common.Formats;
import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_contact;
import com.dalletra.secretsafefull.common.PlainData_diary;
import com.dalletra.secretsafefull.common.PlainData_image;
import com.dalletra.secretsafefull.common.PlainData_link;
import com.dalletra.secretsafefull.common.PlainData_note;
import com.dalletra.secretsafefull.common.PlainData_pin;
import com.dalletra.secretsafefull.common.PlainData_up;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class SecretItem implements Serializable
{
    //--CONSTANTS--------------------------------------------------------------------------------------------------------------------

    static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    /**
     * These type codes are the values buildItem switches on. TYPE_CATEGORY has no case there, so
     * such fields produce null.
     */
    public static final String TYPE_USERNAME_PASSWORD = "up";
    public static final String TYPE_PIN = "pin";
    public static final String TYPE_NOTE = "note";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_DIARY = "diary";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_CATEGORY = "category";

    //--MEMBER_FIELDS----------------------------------------------------------------------------------------------------------------
    
    public long         _id;
    public String       title;
    public String       type;
    public long         modified;
    public String       categories;
    
    /**
     * Set only by the storage constructor and null after the other two constructors.
     */
    public byte[]       encodedSecret;
    
    /**
     * Set only by the import constructor and returned by getTransientPlainData.
     */
    private PlainData   transientPlainData;

    //--CONSTRUCTION-----------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("SameParameterValue")
    public SecretItem(long id, String title, String type, long modified, String categories)
    {
        this._id = id;
        this.title = title;
        this.type = type;
        this.modified = modified;
        this.categories = categories;
    }

    /**
     * Constructor for storage in database.
     */
    @SuppressWarnings("SameParameterValue")
    public SecretItem(long id, String title, String type, long modified, String categories, byte[] encodedSecret)
    {
        this(id, title, type, modified, categories);
        this.encodedSecret = encodedSecret;
    }

    /**
     * Constructor for import e.g. from file. The secret is parsed separately to PlainData.
     */
    public SecretItem(long id, String title, String type, long modified, String categories, PlainData plainData)
    {
        this(id, title, type, modified, categories);
        this.transientPlainData = plainData;
    }

    public PlainData getTransientPlainData()
    {
        return transientPlainData;
    }

    public String toString()
    {
        // Only the id, title and type are printed; neither the encoded secret nor the plain data
        // is included.
        return "SecretItem(" + this._id + " " + this.title + " " + this.type + ")";
    }

    /**
     * The build a new item method depends on the type of the secret and as the number of fields are of different
     * number and meaning the field indicies are "hard-coded".
     * @param fields the fields read in "hierarchical" file format
     * @param coreOnly if true the image bytes are not decoded
     */
    public static SecretItem buildItem(List<String> fields, boolean coreOnly)
    {
        // Fields 0 and 1 must exist. Later fields that are absent default to "", so a short list
        // still builds for text-only types.
        String type = fields.get(0);
        String title = fields.get(1);
        String secret1 = fields.size() > 2 ? fields.get(2) : "";
        String secret2 = fields.size() > 3 ? fields.get(3) : "";
        String secret3 = fields.size() > 4 ? fields.get(4) : "";
        String secret4 = fields.size() > 5 ? fields.get(5) : "";
        String secret5 = fields.size() > 6 ? fields.get(6) : "";
        String secret6 = fields.size() > 7 ? fields.get(7) : "";
        String secret7 = fields.size() > 8 ? fields.get(8) : "";

        long modified;
        String categories;

        PlainData plainData;
        switch (type)
        {
            // Fields 2 to 4 feed the plain data, field 5 is the date and field 6 the categories.
            // For example, ["up","T","a","b","c","D","C"] gives the date "D" and the categories
            // "C".
            case TYPE_USERNAME_PASSWORD:
                plainData = new PlainData_up(secret1, secret2, secret3);
                modified = Formats.getModifiedDateFromString(secret4);
                categories = secret5;
                break;

            case TYPE_PIN:
                plainData = new PlainData_pin(secret1, secret2, secret3);
                modified = Formats.getModifiedDateFromString(secret4);
                categories = secret5;
                break;

            // A note has one text field, so its date moves up to field 3 and its categories to
            // field 4.
            case TYPE_NOTE:
                plainData = new PlainData_note(secret1);
                modified = Formats.getModifiedDateFromString(secret2);
                categories = secret3;
                break;

            case TYPE_LINK:
                plainData = new PlainData_link(secret1);
                modified = Formats.getModifiedDateFromString(secret2);
                categories = secret3;
                break;

            case TYPE_CONTACT:
                int i;
                ArrayList<String> contactFieldsList = new ArrayList<>();
                // The loop reads name/value pairs from field 2 onward as long as the name is one
                // of the contact types. The bound size-1 makes sure a value follows each name. For
                // ["contact","T","x","v","D","C"], with x a contact type, the pair x,v is taken
                // and i becomes 4. "D" is not a type, so the loop breaks.
                for (i = 2; (i < fields.size() - 1); i++)
                {
                    String field = fields.get(i);
                    if (PlainData_contact.ALL_TYPES.contains(field)) {
                        contactFieldsList.add(field);
                        String value = fields.get(++i);
                        contactFieldsList.add(value);
                    }
                    else {
                        break;
                    }
                }
                String[] contactFields = new String[contactFieldsList.size()];
                contactFieldsList.toArray(contactFields);
                plainData = new PlainData_contact(contactFields);
                // Index i now points at the first field after the pairs, which is read as the
                // date. A date field must follow the pairs. In the example, "D" is the date and
                // i=5 gives the categories "C". If nothing follows the date, the categories are
                // null.
                modified = Formats.getModifiedDateFromString(fields.get(i++));
                categories = i < fields.size() ? fields.get(i) : null;
                break;

            // The image fields are: 2 thumbnail, 3 size, 4 width, 5 height, 6 Base64 data, 7 date,
            // 8 categories. Size, width and height must be numeric text, otherwise parsing throws,
            // and that includes the "" default for missing fields.
            case TYPE_IMAGE:
                byte[] blob;
                if (coreOnly) {
                    // we do not need the decoded bytes. Spare time!
                    blob = null;
                }
                else {
                    blob = Base64.getDecoder().decode(secret5);
                }
                plainData = new PlainData_image(
                        secret1, // thumbnail
                        Long.parseLong(secret2), // oldSize
                        Integer.parseInt(secret3), // oldWidth
                        Integer.parseInt(secret4), // oldHeight
                        blob); // old blob
                modified = Formats.getModifiedDateFromString(secret6);
                categories = secret7;
                break;

            // A diary has two text fields, then its date in field 4 and its categories in field 5.
            case TYPE_DIARY:
                plainData = new PlainData_diary(secret1, secret2);
                modified = Formats.getModifiedDateFromString(secret3);
                categories = secret4;
                break;

            // An unknown type, including the category type, returns null instead of an item.
            default:
                return null;
        }
        // Blank categories such as "" or "  " are stored as null, the same as a contact entry
        // without a categories field.
        if (categories != null && categories.isBlank()) {
            categories = null;
        }
        // The item built here always gets id 0.
        return new SecretItem(0, title, type, modified, categories, plainData);
    }
}
