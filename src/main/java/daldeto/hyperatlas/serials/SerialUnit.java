package daldeto.hyperatlas.serials;

/**
 * A unit of the serialized data, as the contiguity relations and the unit set see it: an id and
 * a code.
 */
public interface SerialUnit {

    int get_id();

    String get_code();
}
