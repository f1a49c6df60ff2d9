package amp;

/** A file that CopyListFiles copies: Dir and FileName name the source, Target its folder or path. */
public class SetupFile {
    public String Dir;
    public String FileName;
    public String Target;

    /**
     * Dir and Target may use backslashes; CopyListFiles turns them into slashes.
     */
    public void Initialize(String Dir, String FileName, String Target) {
        this.Dir = Dir;
        this.FileName = FileName;
        this.Target = Target;
    }
}
