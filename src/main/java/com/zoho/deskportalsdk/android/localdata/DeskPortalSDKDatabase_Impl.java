package com.zoho.deskportalsdk.android.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeskPortalSDKDatabase_Impl extends DeskPortalSDKDatabase {
  private volatile DeskDepartmentDAO _deskDepartmentDAO;

  private volatile DeskKBCategoryDAO _deskKBCategoryDAO;

  private volatile DeskKBArticleDAO _deskKBArticleDAO;

  private volatile DeskCommunityCategoryDAO _deskCommunityCategoryDAO;

  private volatile DeskTicketDAO _deskTicketDAO;

  private volatile DeskTicketThreadDAO _deskTicketThreadDAO;

  private volatile DeskTicketCommentDAO _deskTicketCommentDAO;

  private volatile DeskSearchHistoryDAO _deskSearchHistoryDAO;

  private volatile DeskArticleAttachmentsDAO _deskArticleAttachmentsDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KBCategoryDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `parentCategoryId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `logoUrl` TEXT, `permalink` TEXT, `articlesCount` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_KBCategoryDetails_categoryId` ON `KBCategoryDetails` (`categoryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KBArticles` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `articleId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT, `summary` TEXT, `answer` TEXT, `permalink` TEXT, `createdTime` TEXT, `modifiedTime` TEXT, `likeCount` INTEGER NOT NULL, `dislikeCount` INTEGER NOT NULL, `likeOrDislike` INTEGER NOT NULL, `isVoted` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_KBArticles_articleId` ON `KBArticles` (`articleId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskCommunityCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFollowing` INTEGER NOT NULL, `photoUrl` TEXT, `lock` INTEGER NOT NULL, `name` TEXT, `desc` TEXT, `postCount` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `forumCount` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskCommunityCategory_categoryId` ON `DeskCommunityCategory` (`categoryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tickets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketId` TEXT, `ticketNumber` TEXT, `subject` TEXT, `description` TEXT, `status` TEXT, `priority` TEXT, `departmentId` TEXT, `email` TEXT, `createdTime` TEXT, `modifiedTime` TEXT, `threadCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Tickets_ticketId` ON `Tickets` (`ticketId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketThread` (`threadId` TEXT, `content` TEXT, `summary` TEXT, `direction` TEXT, `channel` TEXT, `fromEmailAddress` TEXT, `authorName` TEXT, `createdTime` TEXT, `attachmentCount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketId` INTEGER, `type` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketThread_threadId` ON `DeskTicketThread` (`threadId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketComment` (`commentId` TEXT, `content` TEXT, `commenterName` TEXT, `commentedTime` TEXT, `modifiedTime` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketId` INTEGER, `type` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeskTicketComment_commentId` ON `DeskTicketComment` (`commentId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT, `time` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleAttachments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `articleId` INTEGER NOT NULL, `attachmentId` TEXT, `size` INTEGER NOT NULL, `name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ArticleAttachments_attachmentId` ON `ArticleAttachments` (`attachmentId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Departments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoURL` TEXT, `portalName` TEXT, `name` TEXT, `description` TEXT, `departmentId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1bd20399501c844c181e4ea41a803483')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `KBCategoryDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `KBArticles`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskCommunityCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `Tickets`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskTicketThread`");
        _db.execSQL("DROP TABLE IF EXISTS `DeskTicketComment`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleAttachments`");
        _db.execSQL("DROP TABLE IF EXISTS `Departments`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsKBCategoryDetails = new HashMap<String, TableInfo.Column>(8);
        _columnsKBCategoryDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("parentCategoryId", new TableInfo.Column("parentCategoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("permalink", new TableInfo.Column("permalink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBCategoryDetails.put("articlesCount", new TableInfo.Column("articlesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKBCategoryDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKBCategoryDetails = new HashSet<TableInfo.Index>(1);
        _indicesKBCategoryDetails.add(new TableInfo.Index("index_KBCategoryDetails_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoKBCategoryDetails = new TableInfo("KBCategoryDetails", _columnsKBCategoryDetails, _foreignKeysKBCategoryDetails, _indicesKBCategoryDetails);
        final TableInfo _existingKBCategoryDetails = TableInfo.read(_db, "KBCategoryDetails");
        if (! _infoKBCategoryDetails.equals(_existingKBCategoryDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "KBCategoryDetails(com.zoho.deskportalsdk.android.network.DeskCategoryResponse).\n"
                  + " Expected:\n" + _infoKBCategoryDetails + "\n"
                  + " Found:\n" + _existingKBCategoryDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsKBArticles = new HashMap<String, TableInfo.Column>(13);
        _columnsKBArticles.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("articleId", new TableInfo.Column("articleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("permalink", new TableInfo.Column("permalink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("dislikeCount", new TableInfo.Column("dislikeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("likeOrDislike", new TableInfo.Column("likeOrDislike", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKBArticles.put("isVoted", new TableInfo.Column("isVoted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKBArticles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKBArticles = new HashSet<TableInfo.Index>(1);
        _indicesKBArticles.add(new TableInfo.Index("index_KBArticles_articleId", true, Arrays.asList("articleId")));
        final TableInfo _infoKBArticles = new TableInfo("KBArticles", _columnsKBArticles, _foreignKeysKBArticles, _indicesKBArticles);
        final TableInfo _existingKBArticles = TableInfo.read(_db, "KBArticles");
        if (! _infoKBArticles.equals(_existingKBArticles)) {
          return new RoomOpenHelper.ValidationResult(false, "KBArticles(com.zoho.deskportalsdk.android.network.DeskSolutionResponse).\n"
                  + " Expected:\n" + _infoKBArticles + "\n"
                  + " Found:\n" + _existingKBArticles);
        }
        final HashMap<String, TableInfo.Column> _columnsDeskCommunityCategory = new HashMap<String, TableInfo.Column>(11);
        _columnsDeskCommunityCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("postCount", new TableInfo.Column("postCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskCommunityCategory.put("forumCount", new TableInfo.Column("forumCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskCommunityCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskCommunityCategory = new HashSet<TableInfo.Index>(1);
        _indicesDeskCommunityCategory.add(new TableInfo.Index("index_DeskCommunityCategory_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoDeskCommunityCategory = new TableInfo("DeskCommunityCategory", _columnsDeskCommunityCategory, _foreignKeysDeskCommunityCategory, _indicesDeskCommunityCategory);
        final TableInfo _existingDeskCommunityCategory = TableInfo.read(_db, "DeskCommunityCategory");
        if (! _infoDeskCommunityCategory.equals(_existingDeskCommunityCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "DeskCommunityCategory(com.zoho.deskportalsdk.android.network.DeskCommunityResponse).\n"
                  + " Expected:\n" + _infoDeskCommunityCategory + "\n"
                  + " Found:\n" + _existingDeskCommunityCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTickets = new HashMap<String, TableInfo.Column>(13);
        _columnsTickets.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("ticketNumber", new TableInfo.Column("ticketNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("threadCount", new TableInfo.Column("threadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTickets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTickets = new HashSet<TableInfo.Index>(1);
        _indicesTickets.add(new TableInfo.Index("index_Tickets_ticketId", true, Arrays.asList("ticketId")));
        final TableInfo _infoTickets = new TableInfo("Tickets", _columnsTickets, _foreignKeysTickets, _indicesTickets);
        final TableInfo _existingTickets = TableInfo.read(_db, "Tickets");
        if (! _infoTickets.equals(_existingTickets)) {
          return new RoomOpenHelper.ValidationResult(false, "Tickets(com.zoho.deskportalsdk.android.network.DeskTicketResponse).\n"
                  + " Expected:\n" + _infoTickets + "\n"
                  + " Found:\n" + _existingTickets);
        }
        final HashMap<String, TableInfo.Column> _columnsDeskTicketThread = new HashMap<String, TableInfo.Column>(12);
        _columnsDeskTicketThread.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("fromEmailAddress", new TableInfo.Column("fromEmailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("attachmentCount", new TableInfo.Column("attachmentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketThread.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketThread = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskTicketThread = new HashSet<TableInfo.Index>(1);
        _indicesDeskTicketThread.add(new TableInfo.Index("index_DeskTicketThread_threadId", true, Arrays.asList("threadId")));
        final TableInfo _infoDeskTicketThread = new TableInfo("DeskTicketThread", _columnsDeskTicketThread, _foreignKeysDeskTicketThread, _indicesDeskTicketThread);
        final TableInfo _existingDeskTicketThread = TableInfo.read(_db, "DeskTicketThread");
        if (! _infoDeskTicketThread.equals(_existingDeskTicketThread)) {
          return new RoomOpenHelper.ValidationResult(false, "DeskTicketThread(com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse).\n"
                  + " Expected:\n" + _infoDeskTicketThread + "\n"
                  + " Found:\n" + _existingDeskTicketThread);
        }
        final HashMap<String, TableInfo.Column> _columnsDeskTicketComment = new HashMap<String, TableInfo.Column>(8);
        _columnsDeskTicketComment.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("commenterName", new TableInfo.Column("commenterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("commentedTime", new TableInfo.Column("commentedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeskTicketComment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketComment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskTicketComment = new HashSet<TableInfo.Index>(1);
        _indicesDeskTicketComment.add(new TableInfo.Index("index_DeskTicketComment_commentId", true, Arrays.asList("commentId")));
        final TableInfo _infoDeskTicketComment = new TableInfo("DeskTicketComment", _columnsDeskTicketComment, _foreignKeysDeskTicketComment, _indicesDeskTicketComment);
        final TableInfo _existingDeskTicketComment = TableInfo.read(_db, "DeskTicketComment");
        if (! _infoDeskTicketComment.equals(_existingDeskTicketComment)) {
          return new RoomOpenHelper.ValidationResult(false, "DeskTicketComment(com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse).\n"
                  + " Expected:\n" + _infoDeskTicketComment + "\n"
                  + " Found:\n" + _existingDeskTicketComment);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchHistory(com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleAttachments = new HashMap<String, TableInfo.Column>(5);
        _columnsArticleAttachments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleAttachments.put("articleId", new TableInfo.Column("articleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleAttachments.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleAttachments.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleAttachments.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleAttachments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleAttachments = new HashSet<TableInfo.Index>(1);
        _indicesArticleAttachments.add(new TableInfo.Index("index_ArticleAttachments_attachmentId", true, Arrays.asList("attachmentId")));
        final TableInfo _infoArticleAttachments = new TableInfo("ArticleAttachments", _columnsArticleAttachments, _foreignKeysArticleAttachments, _indicesArticleAttachments);
        final TableInfo _existingArticleAttachments = TableInfo.read(_db, "ArticleAttachments");
        if (! _infoArticleAttachments.equals(_existingArticleAttachments)) {
          return new RoomOpenHelper.ValidationResult(false, "ArticleAttachments(com.zoho.deskportalsdk.android.network.DeskAttachmentResponse).\n"
                  + " Expected:\n" + _infoArticleAttachments + "\n"
                  + " Found:\n" + _existingArticleAttachments);
        }
        final HashMap<String, TableInfo.Column> _columnsDepartments = new HashMap<String, TableInfo.Column>(6);
        _columnsDepartments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartments.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartments.put("portalName", new TableInfo.Column("portalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartments.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartments.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartments.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepartments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepartments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepartments = new TableInfo("Departments", _columnsDepartments, _foreignKeysDepartments, _indicesDepartments);
        final TableInfo _existingDepartments = TableInfo.read(_db, "Departments");
        if (! _infoDepartments.equals(_existingDepartments)) {
          return new RoomOpenHelper.ValidationResult(false, "Departments(com.zoho.deskportalsdk.android.model.DeskDepartment).\n"
                  + " Expected:\n" + _infoDepartments + "\n"
                  + " Found:\n" + _existingDepartments);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1bd20399501c844c181e4ea41a803483", "f94323c577b04c8a9daf686707a90075");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KBCategoryDetails","KBArticles","DeskCommunityCategory","Tickets","DeskTicketThread","DeskTicketComment","SearchHistory","ArticleAttachments","Departments");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KBCategoryDetails`");
      _db.execSQL("DELETE FROM `KBArticles`");
      _db.execSQL("DELETE FROM `DeskCommunityCategory`");
      _db.execSQL("DELETE FROM `Tickets`");
      _db.execSQL("DELETE FROM `DeskTicketThread`");
      _db.execSQL("DELETE FROM `DeskTicketComment`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      _db.execSQL("DELETE FROM `ArticleAttachments`");
      _db.execSQL("DELETE FROM `Departments`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeskDepartmentDAO deskDepartmentDAO() {
    if (_deskDepartmentDAO != null) {
      return _deskDepartmentDAO;
    } else {
      synchronized(this) {
        if(_deskDepartmentDAO == null) {
          _deskDepartmentDAO = new DeskDepartmentDAO_Impl(this);
        }
        return _deskDepartmentDAO;
      }
    }
  }

  @Override
  public DeskKBCategoryDAO deskKBDAO() {
    if (_deskKBCategoryDAO != null) {
      return _deskKBCategoryDAO;
    } else {
      synchronized(this) {
        if(_deskKBCategoryDAO == null) {
          _deskKBCategoryDAO = new DeskKBCategoryDAO_Impl(this);
        }
        return _deskKBCategoryDAO;
      }
    }
  }

  @Override
  public DeskKBArticleDAO deskKBArticleDAO() {
    if (_deskKBArticleDAO != null) {
      return _deskKBArticleDAO;
    } else {
      synchronized(this) {
        if(_deskKBArticleDAO == null) {
          _deskKBArticleDAO = new DeskKBArticleDAO_Impl(this);
        }
        return _deskKBArticleDAO;
      }
    }
  }

  @Override
  public DeskCommunityCategoryDAO deskCommunityCategoryDAO() {
    if (_deskCommunityCategoryDAO != null) {
      return _deskCommunityCategoryDAO;
    } else {
      synchronized(this) {
        if(_deskCommunityCategoryDAO == null) {
          _deskCommunityCategoryDAO = new DeskCommunityCategoryDAO_Impl(this);
        }
        return _deskCommunityCategoryDAO;
      }
    }
  }

  @Override
  public DeskTicketDAO deskTicketDAO() {
    if (_deskTicketDAO != null) {
      return _deskTicketDAO;
    } else {
      synchronized(this) {
        if(_deskTicketDAO == null) {
          _deskTicketDAO = new DeskTicketDAO_Impl(this);
        }
        return _deskTicketDAO;
      }
    }
  }

  @Override
  public DeskTicketThreadDAO deskTicketThreadDAO() {
    if (_deskTicketThreadDAO != null) {
      return _deskTicketThreadDAO;
    } else {
      synchronized(this) {
        if(_deskTicketThreadDAO == null) {
          _deskTicketThreadDAO = new DeskTicketThreadDAO_Impl(this);
        }
        return _deskTicketThreadDAO;
      }
    }
  }

  @Override
  public DeskTicketCommentDAO deskTicketCommentDAO() {
    if (_deskTicketCommentDAO != null) {
      return _deskTicketCommentDAO;
    } else {
      synchronized(this) {
        if(_deskTicketCommentDAO == null) {
          _deskTicketCommentDAO = new DeskTicketCommentDAO_Impl(this);
        }
        return _deskTicketCommentDAO;
      }
    }
  }

  @Override
  public DeskSearchHistoryDAO deskSearchHistoryDAO() {
    if (_deskSearchHistoryDAO != null) {
      return _deskSearchHistoryDAO;
    } else {
      synchronized(this) {
        if(_deskSearchHistoryDAO == null) {
          _deskSearchHistoryDAO = new DeskSearchHistoryDAO_Impl(this);
        }
        return _deskSearchHistoryDAO;
      }
    }
  }

  @Override
  public DeskArticleAttachmentsDAO deskArticleAttachmentsDAO() {
    if (_deskArticleAttachmentsDAO != null) {
      return _deskArticleAttachmentsDAO;
    } else {
      synchronized(this) {
        if(_deskArticleAttachmentsDAO == null) {
          _deskArticleAttachmentsDAO = new DeskArticleAttachmentsDAO_Impl(this);
        }
        return _deskArticleAttachmentsDAO;
      }
    }
  }
}
