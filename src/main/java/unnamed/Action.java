/*
 * Callback interface whose one method, execute, takes and returns nothing.
 */
package unnamed;

public interface Action {

    void execute();
    
}
