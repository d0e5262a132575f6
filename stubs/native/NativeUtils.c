/*
 * Stand-in for the application's Windows helper DLL "NativeUtils" on Linux: GetAppVersion only.
 * A module is a text file (a path from the working directory) whose first line is its four-part
 * version, e.g. 1.2.3.4. Errors are set through the kernel32 stand-in.
 */
#include <stdio.h>
#include <string.h>
#include <wchar.h>

#define ERROR_FILE_NOT_FOUND 2
#define ERROR_RESOURCE_TYPE_NOT_FOUND 1813

void SetLastError(int error);

/* Writes the wide name as UTF-8 (JNA passes UTF-16 units, so surrogate pairs are joined). */
static void toUtf8(const wchar_t *w, char *out, size_t size)
{
    char *end = out + size - 4;
    for (; *w && out < end; w++) {
        unsigned long c = *w;
        if (c >= 0xD800 && c < 0xDC00 && w[1] >= 0xDC00 && w[1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (*++w - 0xDC00);
        if (c < 0x80) {
            *out++ = (char) c;
        } else if (c < 0x800) {
            *out++ = (char) (0xC0 | c >> 6);
            *out++ = (char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            *out++ = (char) (0xE0 | c >> 12);
            *out++ = (char) (0x80 | (c >> 6 & 0x3F));
            *out++ = (char) (0x80 | (c & 0x3F));
        } else {
            *out++ = (char) (0xF0 | c >> 18);
            *out++ = (char) (0x80 | (c >> 12 & 0x3F));
            *out++ = (char) (0x80 | (c >> 6 & 0x3F));
            *out++ = (char) (0x80 | (c & 0x3F));
        }
    }
    *out = 0;
}

/* Four dot-separated numbers and nothing else. */
static int isVersion(const char *s)
{
    int parts = 0;
    for (;;) {
        size_t digits = strspn(s, "0123456789");
        if (digits == 0)
            return 0;
        s += digits;
        parts++;
        if (*s != '.')
            return *s == 0 && parts == 4;
        s++;
    }
}

int GetAppVersion(const wchar_t *apiName, char *version)
{
    char path[4096], line[256] = "";
    FILE *file;

    toUtf8(apiName, path, sizeof path);
    file = fopen(path, "r");
    if (file == NULL) {
        SetLastError(ERROR_FILE_NOT_FOUND);
        return 0;
    }
    fgets(line, sizeof line, file);
    fclose(file);
    line[strcspn(line, "\r\n")] = 0;
    if (!isVersion(line)) {
        SetLastError(ERROR_RESOURCE_TYPE_NOT_FOUND);
        return 0;
    }
    snprintf(version, 64, "%.63s", line);
    return 1;
}
