package BrisaVia;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;

/**
 * Each method here is bound by name to the native function of the same name, so renaming a method
 * breaks the binding.
 */
public interface lc extends Library {

    /**
     * The library loads once, on first use of this interface. If it is missing, that first use
     * fails with an error, not a return code.
     */
    lc instance = (lc) Native.loadLibrary("lc", lc.class);

    // return codes of the native library
    int LC_SUCCESS = 0;
    /**
     * These values must match what the native library returns. The shown caller treats any nonzero
     * result as failure without telling the codes apart.
     */
    int LC_OPEN_DEVICE_FAILED = 1;
    int LC_FIND_DEVICE_FAILED = 2;
    int LC_INVALID_PARAMETER = 3;
    int LC_INVALID_BLOCK_NUMBER = 4;
    int LC_HARDWARE_COMMUNICATE_ERROR = 5;
    int LC_INVALID_PASSWORD = 6;
    int LC_ACCESS_DENIED = 7;
    int LC_ALREADY_OPENED = 8;
    int LC_ALLOCATE_MEMORY_FAILED = 9;
    int LC_INVALID_UPDATE_PACKAGE = 10;
    int LC_SYN_ERROR = 11;
    int LC_OTHER_ERROR = 12;

    /**
     * JNA lays the fields out in this order, so it must match the native structure's layout
     * exactly.
     */
    @Structure.FieldOrder({"version", "reservation"})
    static class LC_software_info extends Structure {
        // Java int maps to a 32-bit native int, so each field occupies four bytes.
        public int version;       // version
        public int reservation;       // reservation
    }

    /**
     * Field order and sizes must match the native layout. The result is three ints with an 8-byte
     * array inline after the first.
     */
    @Structure.FieldOrder({"developerNumber", "serialNumber", "setDate", "reservation"})
    static class LC_hardware_info extends Structure {
        public int developerNumber;        //designer number
        // JNA sizes the structure from this array, so it must stay allocated at exactly 8 bytes
        // before the structure is used.
        public byte[] serialNumber = new byte[8];     // hardware series number
        public int setDate;        // Assembling date
        public int reservation;        // Reserved data
    }

    /**
     * Opens the specified device and stores its operating handle in lpHandle.
     *
     * @param developerNumber The designer number.
     * @param flag            The parameter reserved(should be 0).
     * @param lpHandle        The operating handle of this device.
     * @return LC_SUCCESS or an error code.
     */
    int LC_open(int developerNumber, int flag, int[] lpHandle);

    /**
     * Closes the specified device.
     *
     * @param h The operating handle of this device.
     * @return LC_SUCCESS or an error code.
     */
    int LC_close(int h);

    /**
     * Checks the password.
     *
     * @param h        The operating handle of this device.
     * @param flag     The parameter reserved(should be 0).
     * @param password The password.
     * @return LC_SUCCESS or an error code.
     */
    int LC_passwd(int h, int flag, byte[] password);

    /**
     * Reads the data of the specified zone.
     *
     * @param h     The operating handle of this device.
     * @param flag  The zone ID.
     * @param block The buffer receiving the data of the zone.
     * @return LC_SUCCESS or an error code.
     */
    int LC_read(int h, int flag, byte[] block);

    /**
     * Writes the data to the specified zone.
     *
     * @param h     The operating handle of this device.
     * @param flag  The zone ID.
     * @param block The data to write to the zone.
     * @return LC_SUCCESS or an error code.
     */
    int LC_write(int h, int flag, byte[] block);

    /**
     * Encrypts a block of data with the key of the device.
     *
     * @param h  The operating handle of this device.
     * @param in The data to encrypt.
     * @param ou The encrypted data.
     * @return LC_SUCCESS or an error code.
     */
    int LC_encrypt(int h, byte[] in, byte[] ou);

    /**
     * Decrypts a block of data with the key of the device.
     *
     * @param h  The operating handle of this device.
     * @param in The data to decrypt.
     * @param ou The decrypted data.
     * @return LC_SUCCESS or an error code.
     */
    int LC_decrypt(int h, byte[] in, byte[] ou);

    /**
     * Set user password for one partition.
     *
     * @param h         The operating handle of this device.
     * @param zoneFlag  Partition ID needs to set the password.
     * @param password  The password used for reading and writing.
     * @param lockFlags Control flags telling whether reading and writing need the password.
     * @return LC_SUCCESS or an error code.
     */
    int LC_set_passwd(int h, int zoneFlag, byte[] password, int lockFlags);

    /**
     * Change user password for one zone.
     *
     * @param h, the handle of USB key.
     * @param flag, the flag of zone.
     * @param old_password, the old password will change
     * @param new_password, the new password
     * @return LC_SUCCESS or an error code.
     */
    int LC_change_passwd(int h, int flag, byte[] old_password, byte[] new_password);

    /**
     * Get hardware information from USB key.
     *
     * @param h, the handle of USB key.
     * @param lpinfo, hardware information from USB key
     * @return LC_SUCCESS or an error code.
     */
    int LC_get_hardware_info(int h, lc.LC_hardware_info lpinfo);

    /**
     * Get software information from USB key.
     *
     * @param lpinfo, software information from USB key.
     * @return LC_SUCCESS or an error code.
     */
    int LC_get_software_info(lc.LC_software_info lpinfo);

    /**
     * Update USB key.
     *
     * @param h, the handle of USB key.
     * @param ppupd, the update information for USB key.
     * @return LC_SUCCESS or an error code.
     */
    int LC_update(int h, byte[] ppupd);

    /**
     * Set encrypt key.
     *
     * @param h - the handle of USB key.
     * @param flags - selects which key or password is set.
     * @param pKey The key data.
     * @return LC_SUCCESS or an error code.
     */
    int LC_set_key(int h,int flags, byte[] pKey);

    /**
     * generate update package.
     *
     * @param hsif - the buffer of source data.
     * @param lc_version - the version flag of the device
     * @param pRandom - the random input by vendor
     * @param passwd - the password input by vendor for identify
     * @param pupd - return the update information.
     * @return LC_SUCCESS or an error code.
     */
    int LC_gen_update_pkg(byte[] hsif,int lc_version,byte[] pRandom,byte[] passwd,byte[] pupd);

}
