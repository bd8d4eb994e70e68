/*
 * Describes one field of a settings form: its name, label, data type, how it should be displayed,
 * lookup refinements, numeric limits, choice options, current values and edit rights. getItemType
 * combines displayAs, fieldType, lookupType and the field name into one of the integer view-type
 * constants, which a multi-item list adapter uses to pick the row layout. The option label and
 * value lists are rebuilt on demand from the Option list. writeToParcel and the Parcel constructor
 * must list the same fields in the same order. Fields they leave out come back with their declared
 * defaults after unparcelling: textColor, type, uniqueId, value, fieldValue, displaySeq, modified
 * and hideLabel.
 */
package com.zaldator.m18base.model.appsetting;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class AppSettingFooter implements MultiItemEntity, Parcelable {

    /**
     * Matched against displayAs by exact, case-sensitive string comparison in getItemType, so a
     * value such as "TextField" matches none of them and ends up as VARCHAR_FIELD.
     */
    public static final String DISPLAY_TYPE_TEXT_FIELD = "textfield";
    public static final String DISPLAY_TYPE_TEXT_AREA = "textarea";
    public static final String DISPLAY_TYPE_CHECKBOX = "checkbox";
    public static final String DISPLAY_TYPE_COMBO_BOX = "combobox";
    public static final String DISPLAY_TYPE_LOOK_UP = "lookup";

    public static final String DISPLAY_TYPE_IMAGE = "image";
    public static final String DISPLAY_TYPE_FILE = "file";
    public static final String DISPLAY_TYPE_DATE = "date";
    public static final String DISPLAY_TYPE_NUMBER = "number";

    public static final String FIELD_TYPE_VARCHAR = "varchar";
    public static final String FIELD_TYPE_INTEGER = "integer";
    public static final String FIELD_TYPE_BIGINT = "bigint";
    public static final String FIELD_TYPE_DECIMAL = "decimal";
    public static final String FIELD_TYPE_DATE_TIME = "datetime";

    /**
     * Refine the text field and image branches of getItemType; the date branches instead compare
     * lookupType with the literal "ALL".
     */
    public static final String LOOKUP_TYPE_TEXT_AREA = "charMax";
    public static final String LOOKUP_TYPE_HTML = "html";
    public static final String LOOKUP_TYPE_IMAGE = "imgCode";
    public static final String LOOKUP_TYPE_FILE = "fileId";
    public static final String LOOKUP_TYPE_TIME = "time";
    public static final String LOOKUP_TYPE_COLOR = "color";

    /**
     * Intended values for fieldRight; this class stores the number as given without checking it
     * against these three.
     */
    public static final int FIELD_RIGHT_EDITABLE = 0;
    public static final int FIELD_RIGHT_READ_ONLY = 1;
    public static final int FIELD_RIGHT_HIDDEN = 2;

    /**
     * The strings held here differ from the DISPLAY_TYPE_* constants (for example "textArea"
     * against "textarea" and "onLookupField" against "lookup"), and getItemType compares against
     * the constants, not this enum.
     */
    public enum DisplayType {
        TEXT_FIELD("textfield"), //String Text Field
        TEXT_AREA("textArea"), // String Multiple Line Editing
        CHECKBOX("checkbox"), //Boolean
        COMBO_BOX("combobox"), // Get Data from Drop List
        LOOK_UP("onLookupField");

        private String value;

        DisplayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * View-type ids returned by getItemType; each must stay distinct because the adapter chooses a
     * layout from the id alone.
     */
    public static final int VARCHAR_FIELD = 1;
    public static final int DATE_FIELD = 2;
    public static final int TEXT_AREA = 3;
    public static final int HTML_AREA = 4;
    public static final int CHECK_BOX = 5;
    public static final int COMBO_BOX = 6;
    public static final int LOOK_UP = 7;
    public static final int DECIMAL_FIELD = 8;
    public static final int INTEGER_FIELD = 9;
    public static final int COLOR_FIELD = 10;
    public static final int IMAGE_FIELD = 11;
    public static final int FILE_FIELD = 12;
    public static final int TIME_FIELD = 13;
    public static final int DATE_FIELD_ALL = 14;
    public static final int TEXT_VIEW_FIELD = 16;
    public static final int SIGNATURE_VIEW = 17;
    public static final int MAP_VIEW = 18;
    public static final int TIME_LOG_VIEW = 19;

    private String fieldName;
    private String fieldLabel;
    /**
     * fieldType, displayAs and lookupType start as "" rather than null because getItemType
     * switches on them, and a Java switch on a null String throws NullPointerException; the
     * setters accept null, which would make getItemType throw.
     */
    private String fieldType = "";
    private int fieldWidth;
    private int precision;
    private int scale;
    private BigDecimal min;
    private BigDecimal max;
    private String displayAs = "";
    private String lookupType = "";
    private int lookupFormatId;
    /**
     * Lets fastjson fill this flag from a JSON key named "editable" as well as from the default
     * property name.
     */
    @JSONField(alternateNames = "editable")
    private boolean isEdit = true;
    /**
     * Starts true, and both dDesc setters force it back to true; only setModified can clear it.
     */
    private boolean modified = true;
    private boolean hideLabel = false;
    private boolean fieldRequired;
    private int fieldRight;

    /**
     * Each of these has two accessor spellings (getBDesc and getbDesc, and so on) that read and
     * write the same field, so either property name maps here.
     */
    private String bDesc = "";
    private String dDesc = "";

    private String fieldInfo = "";

    private String textColor = "#000000";

    private boolean type = true;
    private boolean uniqueId = false;

    private ArrayList<Option> options;
    private ArrayList<String> optionLabels;
    private ArrayList<String> optionValues;

    /**
     * Two separate untyped value holders with independent getters and setters; neither one is
     * written to the Parcel.
     */
    private Object value;
    private Object fieldValue;

    private int displaySeq = 0;

    /**
     * && binds tighter than ||, so the signature test is (fieldName non-null and containing
     * "Signature") or (displayAs lower-cased containing "signature"). The fieldName check is
     * case-sensitive. For example, fieldName "custSignature" with displayAs "textfield" returns
     * SIGNATURE_VIEW before the switch is reached. A null displayAs throws here.
     */
    @Override
    public int getItemType() {
        //Field Name
        if (fieldName != null && fieldName.contains("Signature") || this.displayAs.toLowerCase(Locale.ROOT).contains("signature"))
            return SIGNATURE_VIEW;

        //Display as
        switch (displayAs) {
            // Text fields are resolved by fieldType and then lookupType; for example "textfield"
            // with "varchar" and "charMax" gives TEXT_AREA, while "varchar" with "html" gives
            // VARCHAR_FIELD.
            case DISPLAY_TYPE_TEXT_FIELD:
                //Field Type
                switch (fieldType) {
                    case FIELD_TYPE_VARCHAR:
                        //based on lookup type
                        switch (lookupType){
                            case LOOKUP_TYPE_TEXT_AREA:
                                return TEXT_AREA;
                            case LOOKUP_TYPE_IMAGE:
                                return IMAGE_FIELD;
                            case LOOKUP_TYPE_COLOR:
                                return COLOR_FIELD;
                            case LOOKUP_TYPE_TIME:
                                return TIME_FIELD;
                            default:
                                //If cannot get lookup type, just show text view
                                return VARCHAR_FIELD;
                        }
                    case FIELD_TYPE_DECIMAL:
                        return DECIMAL_FIELD;
                    case FIELD_TYPE_INTEGER:
                        return INTEGER_FIELD;
                    // A bigint text field only becomes FILE_FIELD when lookupType is exactly
                    // "fileId"; any other lookup type, including "", gives IMAGE_FIELD.
                    case FIELD_TYPE_BIGINT:
                        if(LOOKUP_TYPE_FILE.equals(this.lookupType))
                            return FILE_FIELD;
                        else
                            return IMAGE_FIELD;
                    case FIELD_TYPE_DATE_TIME:
                        // Only the exact upper-case "ALL" selects DATE_FIELD_ALL; "all" or ""
                        // gives DATE_FIELD.
                        if ("ALL".equals(this.lookupType)) {
                            return DATE_FIELD_ALL;
                        } else
                            return DATE_FIELD;
                    default:
                        //If cannot get field type, just show text view
                        return VARCHAR_FIELD;
                }
            case DISPLAY_TYPE_DATE:
                if ("ALL".equals(this.lookupType)) {
                    return DATE_FIELD_ALL;
                } else
                    return DATE_FIELD;
            case DISPLAY_TYPE_TEXT_AREA:
                if (LOOKUP_TYPE_HTML.equals(this.lookupType))
                    return HTML_AREA;
                else
                    return TEXT_AREA;
            // This is the default when displayAs was never set: only fieldType is consulted, and
            // datetime gives DATE_FIELD, never DATE_FIELD_ALL.
            case "":
                if (this.fieldType.equals(FIELD_TYPE_DATE_TIME))
                    return DATE_FIELD;
                else
                    return VARCHAR_FIELD;
            case DISPLAY_TYPE_CHECKBOX:
                return CHECK_BOX;
            case DISPLAY_TYPE_COMBO_BOX:
                return COMBO_BOX;
            case DISPLAY_TYPE_LOOK_UP:
                return LOOK_UP;
            // The image display has the same fieldType dispatch as the text field, except that a
            // varchar with no recognised lookup type gives IMAGE_FIELD instead of VARCHAR_FIELD.
            case DISPLAY_TYPE_IMAGE:
                //Field Type
                switch (fieldType) {
                    case FIELD_TYPE_VARCHAR:
                        switch (lookupType) {
                            case LOOKUP_TYPE_TEXT_AREA:
                                return TEXT_AREA;
                            case LOOKUP_TYPE_COLOR:
                                return COLOR_FIELD;
                            case LOOKUP_TYPE_TIME:
                                return TIME_FIELD;
                            default:
                                return IMAGE_FIELD;
                        }
                    case FIELD_TYPE_DECIMAL:
                        return DECIMAL_FIELD;
                    case FIELD_TYPE_INTEGER:
                        return INTEGER_FIELD;
                    case FIELD_TYPE_BIGINT:
                        if (LOOKUP_TYPE_FILE.equals(this.lookupType))
                            return FILE_FIELD;
                        else
                            return IMAGE_FIELD;
                    case FIELD_TYPE_DATE_TIME:
                        if ("ALL".equals(this.lookupType))
                            return DATE_FIELD_ALL;
                        else
                            return DATE_FIELD;
                    default:
                        return VARCHAR_FIELD;
                }
            case DISPLAY_TYPE_FILE:
                return FILE_FIELD;
            case DISPLAY_TYPE_NUMBER:
                return DECIMAL_FIELD;
            // The remaining display names are plain literals matched exactly, so "logTime" must
            // keep its capital T to reach TIME_LOG_VIEW.
            case "workflow":
                return TEXT_VIEW_FIELD;
            case "signature":
                return SIGNATURE_VIEW;
            case "map":
                return MAP_VIEW;
            case "html":
                return HTML_AREA;
            case "color":
                return COLOR_FIELD;
            case "time":
                return TIME_FIELD;
            case "datetime":
                if ("ALL".equals(this.lookupType))
                    return DATE_FIELD_ALL;
                else
                    return DATE_FIELD;
            case "logTime":
                return TIME_LOG_VIEW;
            // Any unrecognised display name falls back to the plain text layout.
            default:
                return VARCHAR_FIELD;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldType() {
        return fieldType;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public BigDecimal getMin() {
        return min;
    }

    public BigDecimal getMax() {
        return max;
    }

    public String getDisplayAs() {
        return displayAs;
    }

    public String getLookupType() {
        return lookupType;
    }

    public int getLookupFormatId() {
        return lookupFormatId;
    }

    public String getFieldInfo() {
        return fieldInfo;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setDDesc(String dDesc) {
        this.modified = true;
        this.dDesc = dDesc;
    }

    public void setdDesc(String dDesc) {
        this.modified = true;
        this.dDesc = dDesc;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldWidth(int fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public void setDisplayAs(String displayAs) {
        this.displayAs = displayAs;
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
    }

    public void setLookupFormatId(int lookupFormatId) {
        this.lookupFormatId = lookupFormatId;
    }

    public void setFieldInfo(String fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    /**
     * Creates an empty options list when none is set, so callers never get null. The cached labels
     * are rebuilt only when they are null or their count differs from the option count. For
     * example, 3 options with null labels yields 3 labels, while replacing the options with
     * another 3-item list keeps the earlier labels.
     */
    public ArrayList<String> getOptionLabels() {
        if(options == null){
            options = new ArrayList<>();
        }
        //if the labels is null or size different with value, override it
        if(optionLabels == null || optionLabels.size() != options.size()) {
            optionLabels = new ArrayList<>();
            for (Option option : options) {
                optionLabels.add(option.getLabel());
            }
        }

        return optionLabels;
    }

    public ArrayList<String> getOptionValues() {
        if(options == null){
            options = new ArrayList<>();
        }
        // Same rebuild rule as getOptionLabels: the values are recomputed from options only when
        // the cache is null or its size no longer matches.
        if(optionValues == null || optionValues.size() != options.size()) {
            optionValues = new ArrayList<>();
            for (Option option : options) {
                optionValues.add(option.getValue());
            }
        }

        return optionValues;
    }


    /**
     * Replaces the options without clearing optionLabels or optionValues; the getters rebuild
     * those only on a size change.
     */
    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public Object getValue() {
        return value;
    }

    public String getDDesc() {
        return dDesc;
    }

    public String getdDesc() {
        return dDesc;
    }


    public String getBDesc() {
        return bDesc;
    }

    public String getbDesc() {
        return bDesc;
    }


    public void setBDesc(String bDesc) {
        this.bDesc = bDesc;
    }

    public void setbDesc(String bDesc) {
        this.bDesc = bDesc;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public int getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(int displaySeq) {
        this.displaySeq = displaySeq;
    }

    public int getFieldRight() {
        return fieldRight;
    }

    public void setFieldRight(int fieldRight) {
        this.fieldRight = fieldRight;
    }

    public boolean isFieldRequired() {
        return fieldRequired;
    }

    public void setFieldRequired(boolean fieldRequired) {
        this.fieldRequired = fieldRequired;
    }

    public boolean isHideLabel() {
        return hideLabel;
    }

    public void setHideLabel(boolean hideLabel) {
        this.hideLabel = hideLabel;
    }

    public boolean isUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(boolean uniqueId) {
        this.uniqueId = uniqueId;
    }

    public static int getVarcharField() {
        return VARCHAR_FIELD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format and must match the Parcel constructor exactly. The Q
     * annotation means callers must check the device API level before parcelling. BigDecimal goes
     * through writeSerializable, and the three lists through writeList.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldName);
        dest.writeString(fieldLabel);
        dest.writeString(fieldType);
        dest.writeInt(fieldWidth);
        dest.writeInt(precision);
        dest.writeInt(scale);
        dest.writeSerializable(min);
        dest.writeSerializable(max);
        dest.writeString(displayAs);
        dest.writeString(lookupType);
        dest.writeInt(lookupFormatId);
        dest.writeList(options);
        dest.writeList(optionLabels);
        dest.writeList(optionValues);
        // Booleans are written as a 1 or 0 byte and read back with != 0.
        dest.writeByte((byte) (fieldRequired ? 1 : 0));
        dest.writeInt(fieldRight);
        dest.writeString(bDesc);
        dest.writeString(dDesc);
        dest.writeByte((byte) (isEdit ? 1 : 0));
        dest.writeString(fieldInfo);
    }

    public AppSettingFooter() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read, so both sides must change together.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public AppSettingFooter(Parcel in) {

        fieldName = in.readString();
        fieldLabel = in.readString();
        fieldType = in.readString();
        fieldWidth = in.readInt();
        precision = in.readInt();
        scale = in.readInt();
        min = (BigDecimal) in.readSerializable();
        max = (BigDecimal) in.readSerializable();
        displayAs = in.readString();
        lookupType = in.readString();
        lookupFormatId = in.readInt();
        // readList needs target lists to add into
        options = new ArrayList<>();
        // Option's class loader lets the Parcel locate Option's CREATOR when it rebuilds each
        // element.
        in.readList(options, Option.class.getClassLoader());
        optionLabels = new ArrayList<>();
        // The label and value entries are strings, which Parcel restores as built-in types, so the
        // class loader passed here is not needed to find their class.
        in.readList(optionLabels, ArrayList.class.getClassLoader());
        optionValues = new ArrayList<>();
        in.readList(optionValues, ArrayList.class.getClassLoader());
        fieldRequired = in.readByte() != 0;
        fieldRight = in.readInt();
        bDesc = in.readString();
        dDesc = in.readString();
        isEdit = in.readByte() != 0;
        fieldInfo = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<AppSettingFooter> CREATOR = new Creator<AppSettingFooter>() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.Q)
        public AppSettingFooter createFromParcel(Parcel in) {
            return new AppSettingFooter(in);
        }

        @Override
        public AppSettingFooter[] newArray(int size) {
            return new AppSettingFooter[size];
        }
    };

    /**
     * A single choice for combo-box style fields: label is the text shown in the UI and value is
     * the text stored. Both start as "".
     */
    public static class Option implements Parcelable {
        private String label = "";//label: show on UI
        private String value = "";

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes label before value; the Parcel constructor below reads them back in that
            // order.
            dest.writeString(label);
            dest.writeString(value);
        }

        public Option() {
        }

        public Option(Parcel in) {
            label = in.readString();
            value = in.readString();
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }
}
