/**
 * The level data rows of stage 4, in the columns spawnWave reads.
 */
public class LevelDataD
{
  int[][] rows = {};
}
