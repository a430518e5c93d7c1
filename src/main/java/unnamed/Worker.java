/*
 * Start and stop hooks for a task; either may throw any Exception.
 */
package unnamed;

public interface Worker {

   void start() throws Exception;

   void stop() throws Exception;
}
