package logging

/**
 * The client log that the analytics component is given; the dispatcher keeps it for error records.
 */
interface ClientLogger
