package base;

/**
 * A refusal by the server that is meant for the user: the description is shown as it is. The
 * error code tells the client what kind of refusal it is (the tournament subscription opens the
 * error dialog on code 9).
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private String description;

    private int errorCode;

    public ServiceException(String description) {
        super(description);
        this.description = description;
    }

    public ServiceException(int errorCode, String description) {
        this(description);
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
