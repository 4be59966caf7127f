/*
 * Contract for supplying a user's name, phone and mail.
 */
package cz.nordevio.app;

public interface UserAware
{
    public String getUserName();
    public String getPhone();
    public String getMail();
}
