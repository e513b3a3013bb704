/*
 * Integer event codes for the outcome of a command, running from 80 through 105 and then 112 and
 * 113, so 0 or any number below 80 matches none of them. The numbers overlap those in
 * QCL_LoginResult; 81, for example, is the OK event here and a login code there, so an int must be
 * read against the class that produced it.
 */
package com.lanmetro.common.library.definevalue;

public class QCL_CommandResult
{
    /**
     * Codes run without a gap from here through 105, so every number in that span is taken; a new
     * code needs 106 to 111 or a number above 113.
     */
    public final static int EVENT_RESULT_NONE                                                                       =80;
    public final static int EVENT_RESULT_OK                                                                         =81;
    public final static int EVENT_PRECONDITION_INVALID                                                              =82;
    public final static int EVENT_RESULT_ERROR                                                                      =83;
    public final static int EVENT_CONNECTION_TIMEOUT                                                                =84;
    public final static int EVENT_NETWORK_DISCONNECTED                                                              =85;
    public final static int EVENT_XML_PARSING_ERROR                                                                 =86;
    public final static int EVENT_COMMAND_EXECUTION_RESULT_NULL_WHEN_CONNECTION_SUCCESS                             =87;
    public final static int EVENT_UNEXCEPTED_EXCEPTION                                                              =88;
    public final static int EVENT_RESULT_FAILED                                                                     =89;
    public final static int EVENT_PARAMETER_INVALID                                                                 =90;
    public final static int EVENT_COMMAND_EXECUTION_RESULT_NOT_EXPECTED_WHEN_CONNECTION_SUCCESS                    =91;
    public final static int EVENT_UNEXCEPTED_RESULT                                                                 =92;
    /**
     * A second unsupported-encoding code exists at 99; the two are separate values, so a test for
     * one does not catch the other.
     */
    public final static int EVENT_UNSUPPORTED_ENCODING_EXCEPTION                                                    =93;
    public final static int EVENT_RESULT_CANCEL                                                                     =94;
    public final static int EVENT_FIRMWARE_NOT_SUPPORTED                                                            =95;
    /**
     * Declared before 96 but valued 97; line order does not follow the numbers, so check the
     * values, not the position, when choosing a new one.
     */
    public final static int EVENT_CONNECTION_FILE_NOT_FOUND                                                         =97;
    public final static int EVENT_UNEXCEPTED_IOEXCEPTION                                                            =96;
    public final static int EVENT_UNEXCEPTED_SOCKETEXCEPTION                                                        =98;
    public final static int EVENT_UNEXCEPTED_UNSUPPORTEDENCODINGEXCEPTION                                           =99;
    public final static int EVENT_OUTOF_MAX_NUMBER                                                                  =100;
    public final static int EVENT_UNEXCEPTED_EOFEXCEPTION                                                           =101;
    //SSL exception
    public final static int EVENT_CERTIFICATE_EXCEPTION                                                             =102;
    public final static int EVENT_CONNECTION_EXCEPTION                                                              =103;
    /**
     * 105 is declared before 104, another place where order and value differ.
     */
    public final static int EVENT_MOVED_TEMPORARILY                                                                 =105;
    public final static int EVENT_QUERY_INSTALL_STATION_NO_NETWORK                                                  =104;
    /**
     * Jumps from 105 to 112, leaving 106 to 111 unused in this class.
     */
    public final static int EVENT_FORCE_SSL_REDIRECT                                                                =112;
    public final static int EVENT_CONNECTION_RESET                                                                  =113;
}
