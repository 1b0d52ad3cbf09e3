package daldeto.hyperadmin.entity;

/**
 * A unit and the unit just above it.
 */
public class UnitSupRelation {
    private String code;
    private String supUnitCode;

    public UnitSupRelation(String code, String supUnitCode) {
        this.code = code;
        this.supUnitCode = supUnitCode;
    }
}
