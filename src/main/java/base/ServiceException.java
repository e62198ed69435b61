package base;

/**
 * A refusal by the server that is meant for the user: the description is shown as it is.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private String description;

    public ServiceException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
