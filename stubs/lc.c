/*
 * Stand-in for the dongle maker's native library "lc" (liblc.so), which can't be had here.
 * It exports only the three functions that lock.java calls, with the signatures lc.java declares,
 * and behaves as when no dongle is attached: LC_open never finds a device, so the licence
 * check in RegistrationForm.main stays in force. Built by Maven as target/liblc.so.
 */

#define LC_SUCCESS 0
#define LC_FIND_DEVICE_FAILED 2

typedef struct {
	int version;
	int reservation;
} LC_software_info;

int LC_get_software_info(LC_software_info *lpinfo)
{
	lpinfo->version = 1;
	lpinfo->reservation = 0;
	return LC_SUCCESS;
}

int LC_open(int developerNumber, int flag, int *lpHandle)
{
	return LC_FIND_DEVICE_FAILED;
}

int LC_close(int h)
{
	return LC_SUCCESS;
}
