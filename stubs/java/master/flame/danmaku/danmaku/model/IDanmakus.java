/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.danmaku.model;

/** A collection of danmaku produced by a parser. */
public interface IDanmakus {
}
