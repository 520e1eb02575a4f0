/*
 * Five plain int fields. copyFrom overwrites all five from another Result and throws
 * NullPointerException if given null.
 */
package unnamed;

final class Result {
    int first;
    int second;
    int third;
    int fourth;
    int fifth;

    final void copyFrom(Result result) {
        this.first = result.first;
        this.second = result.second;
        this.third = result.third;
        this.fourth = result.fourth;
        this.fifth = result.fifth;
    }
}
