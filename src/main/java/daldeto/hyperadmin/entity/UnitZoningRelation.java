package daldeto.hyperadmin.entity;

/**
 * An element (a unit or a contiguity) that belongs to a zoning.
 */
public class UnitZoningRelation {
    private String code;
    private String zoningCode;

    public UnitZoningRelation(String code, String zoningCode) {
        this.code = code;
        this.zoningCode = zoningCode;
    }
}
