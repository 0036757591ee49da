// Stands in for the camera library's image-analysis analyser interface: MainActivity's frame consumer.
package core;

public interface Analyzer {
    void analyze(Frame frame);
}
