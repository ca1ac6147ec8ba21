package eu.ralvara.common.model.gwproconfig;

/** Placeholder of the (unreachable) Wifi configuration page. */
public class WifiConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;
}
