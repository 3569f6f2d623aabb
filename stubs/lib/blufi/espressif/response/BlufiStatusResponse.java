/*
 * Stand-in for Espressif's BluFi library (not served here): the device's status report; the
 * callbacks read no field of it.
 */
package blufi.espressif.response;

public class BlufiStatusResponse {
}
