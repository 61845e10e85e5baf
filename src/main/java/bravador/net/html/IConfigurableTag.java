/*
 * Declares checking, reading and setting a tag's string parameters by name.
 */
package bravador.net.html;

public interface IConfigurableTag
{
    public boolean hasParameter( String parameter );

    public String getParameter( String parameter );

    public void setParameter( String parameter, String value );
}
