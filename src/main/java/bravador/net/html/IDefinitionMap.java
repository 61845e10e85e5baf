/*
 * Declares mapping a symbol string to an integer type code.
 */
package bravador.net.html;

public interface IDefinitionMap 
{
    int getType( String symbol );
}
