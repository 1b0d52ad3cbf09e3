package daldeto.hyperadmin.entity;

/**
 * An element (a unit or a contiguity) that belongs to an area.
 */
public class UnitAreaRelation {
    private String code;
    private String areaCode;

    public UnitAreaRelation(String code, String areaCode) {
        this.code = code;
        this.areaCode = areaCode;
    }
}
