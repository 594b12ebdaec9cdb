// Stand-in for the POS host's configured name/value parameter.
package dtv.util.config;

public class ParameterConfig {

    private final String _name;
    private final IConfigObject _value;

    public ParameterConfig(String argName, String argValue) {
        _name = argName;
        _value = new StringConfig(argValue);
    }

    public String getName() {
        return _name;
    }

    public IConfigObject getValue() {
        return _value;
    }
}
