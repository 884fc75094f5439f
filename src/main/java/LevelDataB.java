/**
 * The level data rows of stage 2, in the columns spawnWave reads.
 */
public class LevelDataB
{
  int[][] rows = {};
}
