/*
 * Probes for the hardware key through the native lc library: constructing a lock reads software
 * info, opens the device, sets RegistrationForm.lockfound, then closes it. Any nonzero return code
 * prints a message and returns early.
 */
package BrisaVia;

public class lock  {


    void init() {
        int res = 0;
        lc lib = lc.instance;
        // h[0] receives the handle of the opened device
        int[] h = new int[1];
        lc.LC_software_info sinfo = new lc.LC_software_info();

        res = lib.LC_get_software_info(sinfo);
        if (res != 0) {
            System.out.print("Retrieve the software information failed. Error Code:" + res);
            return;
        }

        // developer number of the dongle
        res = lib.LC_open(1212504148, 0, h);
        if (res != 0) {
            System.out.print("Open device failed. Error Code:" + res);
            return;
        }

        // Set before closing, so a failed LC_close still leaves lockfound true.
        RegistrationForm.lockfound=true;

        System.out.println("Open device succeded");

        res = lib.LC_close(h[0]);
        if (res != 0) {
            System.out.print("Close device failed. Error Code:" + res);
            return;
        }
    }

    lock() {

        init();
    }
}
