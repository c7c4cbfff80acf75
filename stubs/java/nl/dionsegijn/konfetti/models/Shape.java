// Stand-in for the Konfetti library (nl.dionsegijn:konfetti), which is not on the class path: the
// shapes a confetti piece is drawn as.
package nl.dionsegijn.konfetti.models;

public abstract class Shape {
    private Shape() {
    }

    public static final class Square extends Shape {
        public static final Square INSTANCE = new Square();

        private Square() {
        }
    }

    public static final class Circle extends Shape {
        public static final Circle INSTANCE = new Circle();

        private Circle() {
        }
    }
}
