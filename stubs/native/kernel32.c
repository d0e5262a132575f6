/*
 * Stand-in for Windows' kernel32 on Linux: only the last-error code, kept per thread
 * (SetLastError/GetLastError). NativeUtils sets it; SystemErrorLibrary reads it through JNA.
 */

static __thread int lastError;

int GetLastError(void)
{
    return lastError;
}

void SetLastError(int error)
{
    lastError = error;
}
