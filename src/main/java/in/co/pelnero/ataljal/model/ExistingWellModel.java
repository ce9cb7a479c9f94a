package in.co.pelnero.ataljal.model;

/**
 * An existing observation well on the public map. PublicViewMap keeps a field of this type but
 * reads existing wells into GWMStations, so it carries no values yet.
 */
public class ExistingWellModel {
}
