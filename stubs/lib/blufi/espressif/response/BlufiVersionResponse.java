/*
 * Stand-in for Espressif's BluFi library (not served here): a device reply type the callbacks
 * name; the stand-in client never receives one.
 */
package blufi.espressif.response;

public class BlufiVersionResponse {
}
