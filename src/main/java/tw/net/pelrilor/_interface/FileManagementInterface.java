/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package tw.net.pelrilor._interface;

public interface FileManagementInterface 
{
}
