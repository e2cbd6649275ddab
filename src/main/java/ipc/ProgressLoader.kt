package ipc

/** Loader of connection progress, as BaseConnect.getLoader hands it out. */
interface ProgressLoader
