/*
 * Empty class with no fields or methods; only the type exists.
 */
package offerwall.sdk.internal.core.dialog;

public class SensorConfig {
}
