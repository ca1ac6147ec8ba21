package eu.ralvara.common.model.gwproconfig;

/** Placeholder of the (unreachable) BLE configuration page. */
public class BLEConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;
}
